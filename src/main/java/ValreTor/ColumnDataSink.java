/*
 * Declares the callbacks a result sink receives for column data. The setters are addressed by
 * integer column index or by column name, with variants for null, string, boolean array, byte
 * block and flag values. There are also bulk adders for column names, procedure parameters and
 * records.
 */
package ValreTor;

public interface ColumnDataSink extends ResultSink {
  
  void addProcedureParams(String procedure, String column, String[] row, String[] values); 

  
  void addColumnNames(String[] row, String[] values);
  
  
  void setStringAt(int column, String value);

  

  void setIndexedString(String column, int row, String name);
  
  
  void setNullableString(int column, String value);
  
  
  void setNull(int column);
  
  
  void setNamedString(int column, String name);
  
  
  void setPair(String table, String column);

  
  void setBooleanArray(String column, boolean[] row);
  
  
  void addRecord(String column, String value, String row, String table, String pseudoColumn, boolean isColumn);

  
  void setIndexedValue(String row, int column, String value);
  
  
  void setTriple(int column, String first, String second);
  
  
  void setFlag(int delete);
  
  
  void setBytes(int column, long blockSize, int initial, byte[] blockData);
}
