package ValreTor;

/**
 * The rows of a statement as the JDBC result set reads them: a forward cursor over a RowSource,
 * values by column index from 0, typed as the columns (getFields) say. TrialRowSetWrapper is the
 * trial version of it.
 */
public class ResultSetWrapper {
  /**
   * The count a trial version's TrialRowSetWrapper starts at: its rows 1 to TRIAL_ROWS - 1 come back
   * unmasked, masking starts on row TRIAL_ROWS.
   */
  static final int TRIAL_ROWS = 100;
  private final RowSource source;

  public ResultSetWrapper(RowSource source) {
    this.source = source;
  }

  /**
   * The rows of a statement: masked after the first rows (TrialRowSetWrapper) when the licence is a
   * trial, masked from the first row when it is refused, else as they come. The licence stand-in
   * always refuses.
   */
  public static ResultSetWrapper open(RowSource source) {
    boolean[] trial = { false };
    try {
      LicenseManager.getSerialNumber(trial, new boolean[1], new int[1]);
    } catch (Exception e) {
      return new TrialRowSetWrapper(source, 0);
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
