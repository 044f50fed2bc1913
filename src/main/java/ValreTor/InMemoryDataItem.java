/*
 * Keeps named, multi-valued string properties in memory: each lower-cased name maps to a list of
 * strings, and the get and set methods read or change one position in that list. setValue and
 * getValue work on position 0, addValue appends by passing the current count as the index, and
 * copyFrom replaces the whole table with copies of another item's lists. Operations outside this
 * name-to-list model, such as maps, vectors, columns and children, throw ProviderException, do
 * nothing, or return null or a fixed value.
 */
package ValreTor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

class InMemoryDataItem implements Properties2 {

  /**
   * setValueAt always stores keys lower-cased, and lookups lower-case the name too, so "Name" and
   * "NAME" share one list; a null name fails in toLowerCase.
   */
  private Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();

  @Override
  public String getValueOrNull(String name) {
    // Always null, whatever has been stored; use getValue to read stored values.
    return null;
  }

  @Override
  public void setUnsupported(String name, String value) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public String getValue(String name) throws ProviderException {
    return getValueAt(name, 0);
  }

  @Override
  public String getValueAt(String name, int index) throws ProviderException {
    name = name.toLowerCase();
    // An unknown name, or a name whose list is empty, yields the empty string rather than null.
    String result = "";
    if (values.containsKey(name)) {
      Vector<String> valueArray = values.get(name);
      if (valueArray != null) {
        // Only emptiness is checked; for a non-empty list the index goes straight to Vector.get,
        // so it must lie between 0 and size minus 1.
        if (valueArray.size()> 0) {
          result = valueArray.get(index);
        }
      }
    }
    return result;
  }

  @Override
  public int getCount(String name) throws ProviderException {
    Vector<String> valueArray = values.get(name.toLowerCase());
    return valueArray == null ? 0 : valueArray.size();
  }

  @Override
  public String[] getNames() {
    return listKeys("");
  }

  @Override
  public String[] listKeys(String name) {
    // The name argument is not consulted: every key is returned, in the Hashtable's enumeration
    // order and already lower-cased.
    Vector<String> ret = new Vector<String>();
    for (Enumeration keys = values.keys(); keys.hasMoreElements();)
      ret.add((String) keys.nextElement());
    return ret.toArray(new String[0]);
  }

  @Override
  public void setValue(String name, String value) throws ProviderException {
    setValueAt(name, value, 0);
  }

  @Override
  public void addValue(String name, String value) throws ProviderException {
    // Passing the count as the index always lands past the end, so setValueAt appends; for
    // example, with two values the count is 2, 2 is not below size 2, and the new value goes to
    // position 2.
    setValueAt(name, value, getCount(name));
  }

  @Override
  public void setValueAt(String name, String value, int index)
      throws ProviderException {
    name = name.toLowerCase();
    Vector<String> valueArray = null;
    if (values.containsKey(name)) {
      valueArray = values.get(name);
    }
    if (valueArray == null) {
      valueArray = new Vector<String>();
      values.put(name, valueArray);
    }
    // an index outside the current values appends
    if (index > -1 && index < valueArray.size()) {
      // Within range, the old value is replaced; for example, index 1 on a list of three replaces
      // the second value.
      valueArray.set(index, value);
    } else {
      valueArray.add(value);
    }
  }

  @Override
  public void putIndexedUnsupported(int idx, String value)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public void putIndexedAtUnsupported(int row, String col, int value)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public void clear(String name) throws ProviderException {
    // The name is ignored and every property is removed, not just the one named.
    values.clear();
  }

  @Override
  public void copyFrom(Properties2 item) throws ProviderException {
    // Clearing first means names held only by this item do not survive the copy.
    clear("");
    // The argument must be an InMemoryDataItem or null; any other Properties2 makes this cast
    // throw ClassCastException.
    InMemoryDataItem that = (InMemoryDataItem) item;
    if (that != null) {
      for (Enumeration names = that.values.keys(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        Vector<String> valueArray = that.values.get(name);
        // Each list is copied into a new Vector, so later sets or adds on either item do not reach
        // the other; the immutable strings themselves are shared.
        values.put(name, new Vector<String>(valueArray));
      }
    }
  }

  @Override
  public void setAutoCommit(boolean value) {
  }

  @Override
  public boolean isNull() {
    return false;
  }

  @Override
  public HashMap getMap() throws ProviderException {
    return null;
  }

  @Override
  public void setMap(HashMap value) throws ProviderException {
    // Map, vector, column, cell and child operations have no counterpart in this name-to-list
    // store, so from here on they throw ProviderException.
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public Vector getVector() throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public void setVector(Vector value) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public void setVectorValue(String path, Vector value)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public int getColumnIndex(String columnName)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public String getStringAt(int columnIndex)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public String getCell(int columnIndex, int rowIndex)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  @Override
  public int getTypeAt(int colIndex) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public String[] listAll() {
    return null;
  }

  public String[] getValues(String path) {
    return null;
  }

  public Properties2 getChild(String path)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public Properties2 getChildAt(String path, int index) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public int getChildCount(String name) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public void setChild(String path, Properties2 value) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public void setChildAt(String path, Properties2 value, int index)
      throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

  public void removeChild(String path) throws ProviderException {
    throw new ProviderException("MySqlDataItem", "Not supported.");
  }

}
