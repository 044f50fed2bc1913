package ValreTor;

/** Parameters of stored procedures. */
public class ProcedureParameterList extends TypedList<ProcedureParameterInfo> {
	public ProcedureParameterList(ProcedureParameterInfo[] parameters) {
		super(parameters);
	}

	@Override
	public int compare(ProcedureParameterInfo a, ProcedureParameterInfo b) {
		int result = compareStrings(a.getProcedureName(), b.getProcedureName());
		return result != 0 ? result : a.getOrdinal() - b.getOrdinal();
	}

	@Override
	protected String getKey(ProcedureParameterInfo a) {
		return a.getColumnName();
	}

	@Override
	protected String getProperty(ProcedureParameterInfo a, String propName) {
		if (JsonUtil.equalsIgnoreCase("SchemaName", propName))
			return a.getSchemaName();
		if (JsonUtil.equalsIgnoreCase("ProcedureName", propName))
			return a.getProcedureName();
		if (JsonUtil.equalsIgnoreCase("ColumnName", propName))
			return a.getColumnName();
		return "";
	}
}
