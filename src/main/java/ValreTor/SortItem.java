package ValreTor;

/** One ORDER BY item: expression, direction and optional NULLS FIRST/LAST. */
public class SortItem {
  private final AbstractNode column;
  private final SortDirection direction;
  private final Boolean nullsFirst;

  public SortItem(AbstractNode column, SortDirection direction, Boolean nullsFirst) {
    this.column = column;
    this.direction = direction;
    this.nullsFirst = nullsFirst;
  }

  public AbstractNode getColumn() {
    return column;
  }

  public String getColumnName() {
    return column instanceof Column ? ((Column)column).getName() : null;
  }

  public SortDirection getDirection() {
    return direction;
  }

  public SortDirection getOrder() {
    return direction;
  }

  public boolean hasNullsOrdering() {
    return nullsFirst != null;
  }

  public boolean isNullsFirst() {
    return nullsFirst != null && nullsFirst;
  }
}
