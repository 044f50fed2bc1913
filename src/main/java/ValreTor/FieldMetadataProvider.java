package ValreTor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The columns of the service's tables, per connection. They come from the describe data of each
 * table, kept here by cacheFields; a table not described yet is an error.
 */
public class FieldMetadataProvider {
  private static final Map<ConnectionInfo,Hashtable<String,FieldInfo[]>> tables = Collections.synchronizedMap(new WeakHashMap<ConnectionInfo,Hashtable<String,FieldInfo[]>>());

  /** Keeps the described columns of a table for this connection. */
  public static void cacheFields(ConnectionInfo context, String table, FieldInfo[] fields) {
    tables.computeIfAbsent(context, c -> new Hashtable<String,FieldInfo[]>()).put(table.toLowerCase(), fields);
  }

  /**
   * The columns of a table; a table not described yet is described through the connection
   * (DescribeObjectOperation) and kept.
   */
  /** Drops the kept columns of a table whose schema changed (a blank table: of every table); its next use describes it again. */
  public static void forgetFields(ConnectionInfo context, String table) {
    Hashtable<String,FieldInfo[]> described = tables.get(context);
    if(described != null && StringUtil.isBlank(table))
      described.clear();
    else if(described != null)
      described.remove(table.toLowerCase());
  }

  public static FieldInfo[] loadFieldsForTable(ConnectionInfo context, String table) throws ChannelException {
    Hashtable<String,FieldInfo[]> described = tables.get(context);
    if((described == null || !described.containsKey(table.toLowerCase())) && context instanceof SalesforceConnection) {
      SessionContext session = new SessionContext((SalesforceConnection)context);
      ResultHandler2 inputs = session.createProperties();
      inputs.setValue("objectname", table);
      ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();
      for(ResultHandler2 f : session.collect(new DescribeObjectOperation(), inputs))
        fields.add(fieldOf(f));
      cacheFields(context, table, fields.toArray(new FieldInfo[0]));
      described = tables.get(context);
    }
    FieldInfo[] fields = described == null ? null : described.get(table.toLowerCase());
    if(fields == null)
      throw new ChannelException("INVALID_TYPE", "sObject type '" + table + "' is not supported.");
    return fields;
  }

  /** The columns of a table (all of them: the field list and filter are not used). */
  public static FieldInfo[] loadFields(ConnectionInfo context, String table, String fieldList, String filter) throws ChannelException {
    return loadFieldsForTable(context, table);
  }

  /**
   * A described field: its JDBC type from its SOAP type, its describe values as attributes, a
   * true/false one also as other:name, and the attributes the SOQL builder reads named as the
   * schema columns name them (int_dstype = soapType, sf_type = type, referenceto = all targets,
   * other:iscurrency, other:isgroupable).
   */
  static FieldInfo fieldOf(ResultHandler2 f) throws ProviderException {
    String soap = f.getValue("soapType").replaceAll(".*:", "").toLowerCase();
    int type = soap.equals("int") ? java.sql.Types.INTEGER : soap.equals("double") ? java.sql.Types.DOUBLE : soap.equals("boolean") ? java.sql.Types.BOOLEAN
        : soap.equals("date") ? java.sql.Types.DATE : soap.equals("datetime") ? java.sql.Types.TIMESTAMP : java.sql.Types.VARCHAR;
    FieldInfo field = new FieldInfo(f.getValue("name"), type, StringUtil.toInt(f.getValue("length"), 0));
    for(String name : f.getNames()) {
      String value = f.getValue(name);
      field.setAttribute(value != null && value.matches("true|false") ? "other:" + name : name, value);
    }
    ArrayList<String> targets = new ArrayList<String>();
    for(int i = 0; i < f.getCount("referenceTo"); i++)
      targets.add(f.getValueAt("referenceTo", i));
    field.setAttribute("referenceto", String.join(",", targets));
    field.setAttribute("int_dstype", f.getValue("soapType"));
    field.setAttribute("sf_type", f.getValue("type"));
    field.setAttribute("other:iscurrency", "" + "currency".equals(f.getValue("type")));
    field.setAttribute("other:isgroupable", f.getValue("groupable"));
    field.setAttribute("IsKey", "" + f.getValue("type").equals("id"));
    return field;
  }

  public static FieldInfo[] listFields(ConnectionInfo context, String rawTableName, String relatedFieldCsv, String table) throws ChannelException {
    return loadFieldsForTable(context, table);
  }

  public static ColumnMap getColumnMap(ConnectionInfo context, String table) throws ChannelException {
    return new ColumnMap(loadFieldsForTable(context, table));
  }

  /** The columns of a table of the context's connection (attribute "connection"). */
  public static ColumnMap getColumns(OperationContext context, String table) throws ProviderException {
    try {
      return getColumnMap((ConnectionInfo) context.getAttribute("connection"), table);
    } catch(ProviderException e) {
      throw e;
    } catch(ChannelException e) {
      throw new ProviderException("INVALID_TYPE", e.getMessage());
    }
  }

  /**
   * Maps each field of a record to the position of the table's column of that name (ignoring
   * case); a field the table has no column for is an error reported under source.
   */
  public static void mapColumns(HashMap record, ColumnMap table, Properties2 settings, Hashtable columnMap, String source) throws ProviderException {
    ArrayList<FieldInfo> columns = new ArrayList<FieldInfo>(table.values());
    for(Object field : record.keySet()) {
      int index = columns.indexOf(table.findField(field.toString()));
      if(index < 0)
        throw new ProviderException(source, "The table has no column '" + field + "'.");
      columnMap.put(field, index);
    }
  }

  /** Puts each mapped field of the record at its column's position in row; an absent field gives null. */
  public static void applyRecord(HashMap record, Vector row, Hashtable columnMap) {
    for(Object field : columnMap.keySet()) {
      int index = (Integer) columnMap.get(field);
      if(row.size() <= index)
        row.setSize(index + 1);
      row.set(index, record.get(field));
    }
  }

  public static FieldInfo lookupField(String name, ColumnMap columns) throws ChannelException {
    FieldInfo field = columns.findField(name);
    if(field == null)
      throw new ChannelException("INVALID_FIELD", "No such column '" + name + "'.");
    return field;
  }

  /** The date-time columns of a table: those a GETDELETED range may be given on. */
  public static String[] getRelatedFields(ConnectionInfo context, Row table, String apiVersion) throws ChannelException {
    ArrayList<String> names = new ArrayList<String>();
    for(FieldInfo field : loadFieldsForTable(context, table.getName()))
      if(StringUtil.toNonNull(SalesforceOperation.lookupValue(field, "int_dstype")).toLowerCase().endsWith("datetime"))
        names.add(field.getName());
    return names.toArray(new String[0]);
  }

  /**
   * The SOQL alias of an aggregate: the function name and its column arguments, e.g. SUM_Amount.
   * COUNT(*), COUNT() and COUNT(literal) give COUNT_Id and COUNT(DISTINCT x) gives COUNT_x, the same
   * as after the builder rewrites them to COUNT(Id) and COUNT_DISTINCT(x).
   */
  public static String getFunctionKey(AggregateFunction function) {
    StringBuilder key = new StringBuilder(function.getName());
    for(AbstractNode argument : function.getArguments()) {
      if(argument instanceof AggregateFunction && "DISTINCT".equalsIgnoreCase(((AggregateFunction)argument).getName()) && ((AggregateFunction)argument).getArguments().size() > 0)
        argument = ((AggregateFunction)argument).getArguments().get(0);
      if(argument instanceof AggregateFunction)
        key.append('_').append(getFunctionKey((AggregateFunction)argument));
      else if(argument instanceof Column && !(argument instanceof StarColumn))
        key.append('_').append(((Column)argument).getName());
    }
    if(key.length() == function.getName().length() && "COUNT".equalsIgnoreCase(function.getName()))
      key.append("_Id");
    return key.toString().replaceAll("[^A-Za-z0-9_]", "_");
  }
}
