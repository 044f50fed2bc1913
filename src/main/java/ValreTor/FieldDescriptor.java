package ValreTor;

/** A schema of a catalog: the catalog's name and the schema's name (its key). */
public class FieldDescriptor {
	private final String catalogName;
	private final String schemaName;

	public FieldDescriptor(String catalogName, String schemaName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getKey() {
		return schemaName;
	}
}
