package ValreTor;

import java.util.Hashtable;

/**
 * Base of the SOQL builder. The operations call the builder's clauses under other names
 * (getSelectList = buildSelectList, getWhere = buildWhereClause, ...); those names are here.
 */
public abstract class AbstractQuery {
  public abstract String buildSelectList() throws ChannelException;

  public abstract String buildWhereClause() throws ChannelException;

  public abstract String getOrderByClause() throws ChannelException;

  public abstract String buildGroupBy() throws ChannelException;

  public abstract String buildHavingClause() throws ChannelException;

  public abstract String buildFieldLookups() throws ChannelException;

  public abstract String buildFieldList() throws ChannelException;

  public abstract boolean isInnerParentJoin() throws ChannelException;

  public abstract boolean isInnerChildJoin() throws ChannelException;

  public abstract void setWithMetadata(boolean withMetadata);

  public abstract ReportBase getStatement();

  public String getSelectList() throws ChannelException {
    return buildSelectList();
  }

  public String getWhere() throws ChannelException {
    return buildWhereClause();
  }

  public String getOrderBy() throws ChannelException {
    return getOrderByClause();
  }

  public String getGroupBy() throws ChannelException {
    return buildGroupBy();
  }

  public String getHaving() throws ChannelException {
    return buildHavingClause();
  }

  public String getAliasMap() throws ChannelException {
    return buildFieldLookups();
  }

  public String getJoinTables() throws ChannelException {
    return buildFieldList();
  }

  public boolean isParentInnerJoin() throws ChannelException {
    return isInnerParentJoin();
  }

  public boolean isChildInnerJoin() throws ChannelException {
    return isInnerChildJoin();
  }

  public void setConvertCurrency(boolean convertCurrency) {
    setWithMetadata(convertCurrency);
  }

  /** The values the statement sets (INSERT and UPDATE columns), by column name. */
  public Hashtable<String,String> getValues() {
    Hashtable<String,String> values = new Hashtable<String,String>();
    for(Object column : getStatement().getColumns())
      if(column instanceof Column && ((Column)column).getValueExpression() != null)
        values.put(((Column)column).getName(), ((Column)column).getValueExpression().getType().format(""));
    return values;
  }
}
