/*
 * Lists Salesforce tables. It reads two flags from the connection, prepares the operation's
 * properties, and fetches table metadata with itself as the callback. Each table record then
 * passes through filterTable. That method emits a record only when the table is queryable or
 * non-queryable tables are exposed, and it can replace the table name with its label. describe
 * returns a fixed block of input and output info.
 */
package ValreTor;

public class TableListing 
	extends SalesforceOperation
	implements OperationCallback, Operation
{
	
	boolean exposeNonqueryable = false;
	boolean useDisplayNames = false;
	
	@Override
	public void configure(OperationContext env) 
		throws JsonException
	{
		SalesforceConnection conn = (SalesforceConnection)env.get("connection");
		
		// Check for an exposeNonqueryable property.
		if (!JsonUtil.isEmpty(conn.getProperty("ExposeNonqueryable"))) {
			// The flag is set only when the property has a value; otherwise the field keeps its
			// default of false.
			exposeNonqueryable = JsonUtil.toBoolean(conn.getProperty("ExposeNonqueryable"), false);
		}
		
		if (!JsonUtil.isEmpty(conn.getProperty("UseDisplayNames"))) {
			useDisplayNames = JsonUtil.toBoolean(conn.getProperty("UseDisplayNames"), false);
		}
		
		initialize(env);
		
		// Bring in the local properties
		JsonUtil.copyProperties(env.getInputs(), properties, false);		
		
		// Add the connection property
		properties.set("connectionobject", connectionObjectName);
		
		// Initialize the results set.
		results.clear();
		 
		// Load the tables.
		
		((MetadataSource)env).fetch(new TableQuery(), properties, this);
		
	}
	
    @Override
    public String describe()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info                     desc='Lists the tables available in Salesforce.'>");
        sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        sb.append("<output name='id'             desc='Id of the returned entity.' />");
        sb.append("<output name='*'              desc='Entities may be returned with many values.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }
    
	@Override
	public void filterTable(Properties2 tableinfo) 
		throws JsonException 
	{
		// Only include the entries that are queryable, unless nonqueryable ones are exposed.
		if (this.exposeNonqueryable || tableinfo.get("queryable").toLowerCase().equals("true")) {			
			// The API name is saved as internal before tablename may be overwritten with the
			// label, so it is kept after the display-name swap.
			tableinfo.set("internal", tableinfo.get("tablename"));
			if (this.useDisplayNames) {
				tableinfo.set("tablename", tableinfo.get("label"));
			}
			// Only tables that pass the check are emitted; the rest produce no output.
			context.emit();
		}
	}
	
}
