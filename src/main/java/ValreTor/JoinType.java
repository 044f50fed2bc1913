package ValreTor;

/** The kind of a JOIN. */
public enum JoinType {
  INNER, LEFT, RIGHT, FULL, CROSS
}
