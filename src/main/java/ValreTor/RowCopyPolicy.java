package ValreTor;

/** Which tables of a statement RowCollector takes, and the copy it takes of each. */
public interface RowCopyPolicy {
  Row copyRow(Row row, Context context);

  boolean acceptsRow(Row row, Context context);

  boolean rejectsRow(Row row, Context context);
}
