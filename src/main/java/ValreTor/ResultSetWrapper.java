package ValreTor;

/**
 * The rows of a statement as the JDBC result set reads them: a forward cursor over a RowSource,
 * values by column index from 0, typed as the columns (getFields) say. TrialRowSetWrapper is the
 * trial version of it.
 */
public class ResultSetWrapper {
  /** The rows a trial version shows unmasked. */
  static final int TRIAL_ROWS = 100;
  private final RowSource source;

  public ResultSetWrapper(RowSource source) {
    this.source = source;
  }

  /**
   * The rows of a statement: masked after the first rows (TrialRowSetWrapper) when the licence is a
   * trial, else as they come. The licence stand-in grants no trial.
   */
  public static ResultSetWrapper open(RowSource source) {
    boolean[] trial = { false };
    try {
      LicenseManager.getSerialNumber(trial, new boolean[1], new int[1]);
    } catch (Exception e) {
      return new ResultSetWrapper(source);
    }
    return trial[0] ? new TrialRowSetWrapper(source, TRIAL_ROWS) : new ResultSetWrapper(source);
  }

  public boolean next() throws Exception {
    return source.next();
  }

  public Object getObject(int columnIndex) throws Exception {
    return source.getObject(columnIndex);
  }

  public FieldInfo[] getFields() {
    return source.getFields();
  }

  public void close() throws Exception {
    source.close();
  }
}
