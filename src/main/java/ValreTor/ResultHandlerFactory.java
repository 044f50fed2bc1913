package ValreTor;

/** Makes new, empty items. */
public class ResultHandlerFactory {

	public static ResultHandler2 create() {
		return new QueryResult();
	}
}
