/*
 * Classifies a parsed statement tree by its runtime type and keeps the SQL text, the resulting
 * SqlStatementType and the tree together in an immutable holder. The factory of() does the
 * classification, and the public constructor accepts a type chosen by the caller with no tree
 * attached.
 */
package ValreTor;

final class SqlStatementInfo {
  private final String text;
  private final SqlStatementType type;
  private final ReportBase statement;

  private SqlStatementInfo(final String text, final SqlStatementType type, final ReportBase statement) {
    this.text = text;
    this.type = type;
    this.statement = statement;
  }

  /**
   * Instances made here have a null statement, so getStatement returns null for them.
   */
  public SqlStatementInfo(final String text, final SqlStatementType type) {
    this(text, type, null);
  }

  public static SqlStatementInfo of(final String text, ReportBase commandTree) {
    // OTHERS stays in place when the tree matches none of the checks below, which includes a null
    // tree.
    SqlStatementType type = SqlStatementType.OTHERS;

    // The checks run in a fixed order and stop at the first match, so a tree that is an instance
    // of more than one listed type gets the earlier type.
    if (commandTree instanceof AlterStatement) {
      type = SqlStatementType.ALTER;
    } else if (commandTree instanceof CreateUserStatement) {
      type = SqlStatementType.CREATE_USER;
    } else if (commandTree instanceof CreateDatabaseStatement) {
      type = SqlStatementType.CREATE_DATABASE;
    } else if (commandTree instanceof CreateTableStatement) {
      type = SqlStatementType.CREATE_TABLE;
    } else if (commandTree instanceof DropStatement) {
      type = SqlStatementType.DROP;
    } else if (commandTree instanceof DeleteStatement) {
      type = SqlStatementType.DELETE;
    } else if (commandTree instanceof GrantStatement) {
      type = SqlStatementType.GRANT;
    } else if (commandTree instanceof RevokeStatement) {
      type = SqlStatementType.REVOKE;
    } else if (commandTree instanceof InsertStatement) {
      type = SqlStatementType.INSERT;
    } else if (commandTree instanceof ShowStatement) {
      ShowStatement showCommand = (ShowStatement) commandTree;
      // A show statement is split further by its show-type code: 4 and 33 get their own types, and
      // every other code becomes SHOW_OTHERS.
      if (showCommand.getShowType() == 4) {

        type = SqlStatementType.SHOW_COLUMNS;
      } else if (showCommand.getShowType() == 33) {

        type = SqlStatementType.SHOW_TABLES;
      } else {
        type = SqlStatementType.SHOW_OTHERS;
      }
    } else if (commandTree instanceof ReportDefinition) {
      type = SqlStatementType.SELECT;
    } else if (commandTree instanceof SelectVariableStatement) {
      type = SqlStatementType.SELECT_VARIABLE;
    } else if (commandTree instanceof SetStatement) {
      type = SqlStatementType.SET;
    } else if (commandTree instanceof UpsertStatement) {
      type = SqlStatementType.UPSERT;
    } else if (commandTree instanceof UpdateStatement) {
      type = SqlStatementType.UPDATE;
    } else if (commandTree instanceof UseStatement) {
      type = SqlStatementType.USE;
    } else if (commandTree instanceof ExecStatement) {
      type = SqlStatementType.EXEC;
    } else if (commandTree instanceof DescribeStatement) {
      type = SqlStatementType.DESCRIBE;
    }

    return new SqlStatementInfo(text, type, commandTree);
  }

  public String getText() {
    return text;
  }

  public ReportBase getStatement() {
    return statement;
  }

  public SqlStatementType getType() {
    return type;
  }
}
