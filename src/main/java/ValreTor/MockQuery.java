package ValreTor;

/**
 * Runs a query definition as a mocked query against the given row.
 */
public class MockQuery 
{
	private ReportDefinition queryDef;
	private QueryEngine engine;
	private Row context;
	
	public MockQuery(QueryEngine engine, ReportDefinition qDef, Row curRow)
	{
		queryDef = qDef;
		context = curRow;
		this.engine = engine;
	}
	
	public QueryResult query(SoqlQueryBuilder params, int wait) throws Exception
	{
		if (DebugFlags.traceEnabled)
        {
			System.out.println("*** Executing mocked query *** " + queryDef);
        }
		
		return engine.runQuery(queryDef, params, wait, null, context);
	}
}
