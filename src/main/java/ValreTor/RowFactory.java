package ValreTor;

/** New rows of a result, as in-memory data items. */
public class RowFactory {
	public static Properties2 create() {
		return new InMemoryDataItem();
	}

	public static Properties2 copy(Properties2 row) throws ProviderException {
		Properties2 copy = create();
		copy.copyFrom(row);
		return copy;
	}
}
