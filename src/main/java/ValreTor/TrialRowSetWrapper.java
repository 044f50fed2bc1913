/*
 * Wraps a row source so that, once a row allowance is used up, string values of fields that are
 * not trial-visible read as a fixed placeholder, cut to the field length.
 */
package ValreTor;

class TrialRowSetWrapper extends ResultSetWrapper {
  private int remainingRows;
  
  public TrialRowSetWrapper (RowSource rs, int remainingRows) {
    super(rs);
    this.remainingRows = remainingRows;
  }
  
  @Override
  public boolean next() throws Exception {
    if (remainingRows > 0) {
      // The counter is decremented before the row is fetched. With remainingRows 2, the first row
      // reads normally and the second already sees 0.
      remainingRows--;
    }
    return super.next();
  }
  
  // once the allowed rows are used up, string values are masked
  @Override
  public Object getObject(int columnIndex) throws Exception {
    Object object = super.getObject(columnIndex);
    if (remainingRows == 0 && object instanceof String) {
      FieldInfo[] dfi = super.getFields();
      // An index outside the field info, or missing field info, leaves the value unmasked.
      if (dfi != null && columnIndex < dfi.length) {
        FieldInfo field = dfi[columnIndex];
        if (!field.isTrialVisible()) {
          object = "N/A-Trial Version";
          if (field.getLength() < "N/A-Trial Version".length()) {
            object = "N/A-Trial Version".substring(0,field.getLength());
          }
        }
      }
    }
    return object;
  }
  
}
