package ValreTor;

/** Where a table stands in a statement: the FROM table, or a table joined to it. */
public enum Context {
  SimpleTable, JoinPart
}
