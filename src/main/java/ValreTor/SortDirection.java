package ValreTor;

/** ASC or DESC of an ORDER BY item. */
public enum SortDirection {
  Asc, Desc
}
