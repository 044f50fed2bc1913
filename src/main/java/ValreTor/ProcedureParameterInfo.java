package ValreTor;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * A parameter of a stored procedure: an input or an output of its script's rsb:info (name,
 * desc or description, required, xs:type, default, values).
 */
public class ProcedureParameterInfo {
	private final String catalogName, schemaName, procedureName;
	private final ResultRecord param;
	private final boolean input;
	private final int ordinal;

	public ProcedureParameterInfo(String catalogName, String schemaName, String procedureName, ResultRecord param, boolean input, int ordinal) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.procedureName = procedureName;
		this.param = param;
		this.input = input;
		this.ordinal = ordinal;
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

	public String getColumnName() {
		return param.getDisplayName();
	}

	public String getAttribute(String name) {
		return param.get(name);
	}

	/** DatabaseMetaData's procedureColumnIn for an input, procedureColumnOut for an output. */
	public int getDirection() {
		return input ? DatabaseMetaData.procedureColumnIn : DatabaseMetaData.procedureColumnOut;
	}

	public String getDataTypeName() {
		return JsonUtil.defaultIfBlank(param.get("xs:type"), "string");
	}

	public int getDataType() {
		return "boolean".equalsIgnoreCase(getDataTypeName()) ? Types.BOOLEAN : Types.VARCHAR;
	}

	public int getPrecision() {
		return getLength();
	}

	public int getLength() {
		return getDataType() == Types.BOOLEAN ? 1 : 2000;
	}

	public int getScale() {
		return 0;
	}

	public String getDescription() {
		return param.get("desc") != null ? param.get("desc") : param.get("description");
	}

	public int getOrdinal() {
		return ordinal;
	}

	public boolean isRequired() {
		return input && JsonUtil.toBoolean(param.get("required"), false);
	}

	public boolean isNullable() {
		return !isRequired();
	}
}
