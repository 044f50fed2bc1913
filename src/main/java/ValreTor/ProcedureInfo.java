package ValreTor;

/** A stored procedure: one of ScriptCatalog's .RSB scripts. */
public class ProcedureInfo {
	private final String catalogName, schemaName, procedureName, description;

	public ProcedureInfo(String catalogName, String schemaName, String procedureName, String description) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.procedureName = procedureName;
		this.description = description;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public String getDescription() {
		return description;
	}

	/** Every procedure returns a result (its outputs). */
	public String getProcedureType() {
		return "RETURNSRESULT";
	}
}
