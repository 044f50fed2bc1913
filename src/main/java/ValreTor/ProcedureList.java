package ValreTor;

/** Stored procedures, by name. */
public class ProcedureList extends TypedList<ProcedureInfo> {
	public ProcedureList(ProcedureInfo[] procedures) {
		super(procedures);
	}

	@Override
	public int compare(ProcedureInfo a, ProcedureInfo b) {
		return compareStrings(a.getProcedureName(), b.getProcedureName());
	}

	@Override
	protected String getKey(ProcedureInfo a) {
		return a.getProcedureName();
	}

	@Override
	protected String getProperty(ProcedureInfo a, String propName) {
		if (JsonUtil.equalsIgnoreCase("SchemaName", propName))
			return a.getSchemaName();
		if (JsonUtil.equalsIgnoreCase("ProcedureName", propName))
			return a.getProcedureName();
		return "";
	}
}
