package ValreTor;

public interface RowSource 
{
  public void prepare(SoqlQuery query) throws Exception;
  public void execute(SoqlQuery query, SoqlQueryBuilder input) throws Exception;
  public void close() throws Exception;
  
  public int[] getColumnTypes() throws Exception;
  public int getColumnType(int index);
  public Exception getColumnError(int index);
  public int getColumnCount();

  /** The cursor ResultSetWrapper reads: the next row, a value of it (column index from 0), the columns. */
  public boolean next() throws Exception;
  public Object getObject(int index) throws Exception;
  public FieldInfo[] getFields();
}
