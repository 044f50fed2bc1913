package ValreTor;

import java.util.HashMap;
import java.util.Vector;

/**
 * A data item: lists of string values under case-insensitive names, such as one row of a
 * result or a field description. get/set/getAt are the row code's names for getValue/setValue/
 * getValueAt.
 */
public interface Properties2 {
  String getValueOrNull(String name);
  void setUnsupported(String name, String value) throws ProviderException;
  String getValue(String name) throws ProviderException;
  String getValueAt(String name, int index) throws ProviderException;
  int getCount(String name) throws ProviderException;
  String[] getNames();
  String[] listKeys(String name);
  void setValue(String name, String value) throws ProviderException;
  void addValue(String name, String value) throws ProviderException;
  void setValueAt(String name, String value, int index) throws ProviderException;
  void putIndexedUnsupported(int idx, String value) throws ProviderException;
  void putIndexedAtUnsupported(int row, String col, int value) throws ProviderException;
  void clear(String name) throws ProviderException;
  void copyFrom(Properties2 item) throws ProviderException;
  void setAutoCommit(boolean value);
  boolean isNull();
  HashMap getMap() throws ProviderException;
  void setMap(HashMap value) throws ProviderException;
  Vector getVector() throws ProviderException;
  void setVector(Vector value) throws ProviderException;
  void setVectorValue(String path, Vector value) throws ProviderException;
  int getColumnIndex(String columnName) throws ProviderException;
  String getStringAt(int columnIndex) throws ProviderException;
  String getCell(int columnIndex, int rowIndex) throws ProviderException;
  int getTypeAt(int colIndex) throws ProviderException;

  default String get(String name) throws ProviderException {
    return getValue(name);
  }

  default void set(String name, String value) throws ProviderException {
    setValue(name, value);
  }

  default String getAt(String name, int index) throws ProviderException {
    return getValueAt(name, index);
  }

  default String getProperty(String name) throws ProviderException {
    return getValue(name);
  }

  /** A row read from a query reply: see QueryResult (setFromCache, setColumnMap, setRow). */
  default void setOverride(boolean value) {
  }

  default void setIndexes(java.util.HashMap columnMap) {
  }

  default void setNames(java.util.Vector row) {
  }
}
