package ValreTor;

import java.util.Hashtable;

/**
 * A column of a table as the service describes it: name, JDBC type, length, and named attributes
 * read case-insensitively (IsKey, int_dstype, other:filterable, relationshipName, referenceto,
 * childtables, ...).
 */
public class FieldInfo {
  private final String name;
  private final int dataType;
  private final int length;
  private final Hashtable<String,String> attributes = new Hashtable<String,String>();

  public FieldInfo(String name, int dataType, int length) {
    this.name = name;
    this.dataType = dataType;
    this.length = length;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return getAttribute("Alias");
  }

  public int getDataType() {
    return dataType;
  }

  /** The JDBC type of the field's SOAP type. */
  public int getSoapType() {
    return dataType;
  }

  public int getLength() {
    return length;
  }

  public boolean isKey() {
    return StringUtil.toBoolean(getAttribute("IsKey"), false);
  }

  public String getAttribute(String attribute) {
    return attributes.get(attribute.toLowerCase());
  }

  public String getValueFor(String attribute) {
    return getAttribute(attribute);
  }

  public void setAttribute(String attribute, String value) {
    if(value == null)
      attributes.remove(attribute.toLowerCase());
    else
      attributes.put(attribute.toLowerCase(), value);
  }

  /**
   * Falls back to the option group named "OTHER:" + label when the plain label has no value.
   */
  public static String lookupValue(FieldInfo fInfo, String groupLabel) {
    String result = null;
    if ((result = fInfo.getValueFor(groupLabel)) == null) {
      // Try finding in group of options named 'OTHER'
      result = fInfo.getValueFor("OTHER:" + groupLabel);
    }
    return result;
  }
}
