package ValreTor;

import java.util.Hashtable;

/**
 * A column of a table as the service describes it: name, JDBC type, length, and named attributes
 * read case-insensitively: the schema row's (CatalogName, IsKey, NumericScale, IsNullable, ...) and
 * the describe facts the SOQL builder reads (int_dstype, other:filterable, relationshipName,
 * referenceto, childtables, ...).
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

  /** A column no data change may write: the service's describe says it can be neither created nor updated. */
  public boolean isRestricted() {
    return isReadOnly() || "false".equalsIgnoreCase(getAttribute("other:createable")) && "false".equalsIgnoreCase(getAttribute("other:updateable"));
  }

  /** A restricted column still sent to name the row (the key), but not on insert. */
  public boolean isOptional() {
    return isKey();
  }

  public boolean isKey() {
    return StringUtil.toBoolean(getAttribute("IsKey"), false);
  }

  public String getColumnName() {
    return name;
  }

  public String getCatalogName() {
    return getAttribute("CatalogName");
  }

  public String getSchemaName() {
    return getAttribute("SchemaName");
  }

  public String getTableName() {
    return getAttribute("TableName");
  }

  public String getDescription() {
    return getAttribute("Description");
  }

  public String getReferences() {
    return getAttribute("References");
  }

  public int getScale() {
    return number("NumericScale");
  }

  public int getPrecision() {
    return number("NumericPrecision");
  }

  public int getOrdinal() {
    return number("Ordinal");
  }

  public boolean isNullable() {
    return StringUtil.toBoolean(getAttribute("IsNullable"), true);
  }

  public boolean isReadOnly() {
    return StringUtil.toBoolean(getAttribute("IsReadOnly"), false);
  }

  public boolean isAutoIncrement() {
    return StringUtil.toBoolean(getAttribute("IsAutoIncrement"), false);
  }

  public boolean isGenerated() {
    return StringUtil.toBoolean(getAttribute("IsGeneratedColumn"), false);
  }

  public boolean isOwnedByDb() {
    return StringUtil.toBoolean(getAttribute("IsOwnedByDb"), false);
  }

  public boolean isHidden() {
    return StringUtil.toBoolean(getAttribute("IsHidden"), false);
  }

  /** A whole-number attribute, -1 when it is not set. */
  private int number(String attribute) {
    return StringUtil.toInt(getAttribute(attribute), -1);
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

  /** Whether a trial version shows the column's values unmasked: key columns only. */
  public boolean isTrialVisible() {
    return isKey();
  }
}
