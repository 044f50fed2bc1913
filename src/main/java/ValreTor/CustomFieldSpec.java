package ValreTor;

/** A column definition of CREATE TABLE or ALTER TABLE ADD: name type[(size[, scale])] [NOT NULL] [PRIMARY KEY] [DEFAULT v]. */
public class CustomFieldSpec {
  public String name;
  public String type;
  public String size;
  public String scale;
  public String defaultValue;
  public boolean nillable = true;
  public boolean externalId;
}
