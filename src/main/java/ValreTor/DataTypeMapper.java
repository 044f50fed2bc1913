package ValreTor;

/** The driver's own name of a column's data type, or null to use the JDBC name. */
public interface DataTypeMapper {
	String getTypeName(FieldInfo field);
}
