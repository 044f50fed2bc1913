/*
 * Forwards each row to a callback, wrapping it in a query result marked done; with no callback,
 * rows are dropped.
 */
package ValreTor;

public class ResultHandler3 implements RowHandler { 

	private OperationCallback target = null;

	public ResultHandler3(OperationCallback target){
		super();
		this.target = target;
	}

	@Override
	public void handleRow(ResultSet results, ResultRow row) throws ChannelException{

		if (target != null){
			QueryResult result = new QueryResult(row);
			result.setDone(true);
			target.onResult(result);
		} 
	}
}
