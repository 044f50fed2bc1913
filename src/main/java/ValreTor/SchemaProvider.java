package ValreTor;

/** The columns of a table (the connection's describe data). */
public interface SchemaProvider {
  FieldInfo[] getFields(String catalog, String schema, String table) throws Exception;
}
