package ValreTor;

public interface RowSource 
{
  public void prepare(SoqlQuery query) throws Exception;
  public void execute(SoqlQuery query, QueryParameters input) throws Exception;
  public void close() throws Exception;
  
  public int[] getColumnTypes() throws Exception;
  public int getColumnType(int index);
  public Exception getColumnError(int index);
  public int getColumnCount();
}
