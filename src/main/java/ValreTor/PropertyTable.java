package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection properties as rows of ten named columns, the sys_connection_props layout.
 */
public class PropertyTable {
  /** Appends the row as given. */
  public static final int DEFAULT_OPTIONS = 0;
  private static final String[] COLUMNS = { "Name", "ShortDescription", "Type", "Values", "Default",
      "Category", "Required", "Value", "IsSessionProperty", "PropertyName" };
  private final List<Properties2> rows = new ArrayList<Properties2>();

  /** values holds ten strings per row, in the order of the columns. */
  public PropertyTable(String[] values) {
    for (int i = 0; i + COLUMNS.length <= values.length; i += COLUMNS.length) {
      String[] row = new String[COLUMNS.length];
      System.arraycopy(values, i, row, 0, COLUMNS.length);
      addRow(row, DEFAULT_OPTIONS);
    }
  }

  public void addRow(String[] values, int options) {
    InMemoryDataItem row = new InMemoryDataItem();
    try {
      for (int c = 0; c < COLUMNS.length; c++) row.setValue(COLUMNS[c], values[c]);
    } catch (ProviderException e) {
      throw new IllegalStateException(e); // an in-memory row always takes values
    }
    rows.add(row);
  }

  public int getRowCount() {
    return rows.size();
  }

  public Properties2 getRow(int i) {
    return rows.get(i);
  }

  public List<Properties2> getRows() {
    return rows;
  }

  /** Orders the rows by Name, ignoring case. */
  public void sort() {
    rows.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(name(a), name(b)));
  }

  private static String name(Properties2 row) {
    try {
      return row.getValue("Name");
    } catch (ProviderException e) {
      return "";
    }
  }
}
