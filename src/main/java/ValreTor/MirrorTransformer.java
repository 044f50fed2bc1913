/*
 * Writes each incoming record against the columns of the table named by the transform:tableName
 * property. init loads those columns and resets the column map, and each write applies the
 * record's map and vector through that column map.
 */
package ValreTor;

import java.util.Hashtable;

public class MirrorTransformer extends TransformerBase {

  private ColumnMap table = new ColumnMap();
  private Hashtable columnMap;
  private OperationContext context;
  private boolean initialized;
  private String tableName;
  
  @Override
  public void init(OperationContext context) throws ProviderException {
    tableName = context.getProperty("transform:tableName");
    table = FieldMetadataProvider.getColumns(context, tableName);
    this.context = context;
    columnMap = new Hashtable();
    initialized = false;
  }
  
  @Override
  public void write(Properties2 record) throws ProviderException {
    // the column mapping is built once, from the first record written
    if (!initialized) {
      FieldMetadataProvider.mapColumns(record.getMap(), table, context.getSettings(), columnMap, "other:mirror");
      initialized = true;
    }
    // This runs for every record; records after the first reuse the mapping built from the first
    // record's fields. init must come first, since this step reads the context and columns that
    // init stores.
    FieldMetadataProvider.applyRecord(record.getMap(), record.getVector(), columnMap);
  }
  
}
