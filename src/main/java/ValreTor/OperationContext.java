package ValreTor;

/**
 * What an operation runs in: the attributes the caller hands it ("connection", "pageprovider",
 * "statestore", inputs such as "rows@next"), the connection's HTTP settings, new items for its
 * properties, and the rows it writes. Several names of the first commit stand for one member here.
 */
public interface OperationContext {

	/** An attribute, looked up whatever the name's case; null when it is not set. */
	<T> T getAttribute(String name);

	void setAttribute(String name, Object value);

	/** The HTTP settings requests are sent under (see HttpConnection). */
	Properties2 getSettings();

	/** A new, empty item. */
	ResultHandler2 createProperties();

	/** Starts a new output row; writeRow hands it on. */
	ResultHandler2 createRow() throws JsonException;

	void writeRow() throws JsonException;

	default <T> T getObject(String name) {
		return getAttribute(name);
	}

	default <T> T get(String name) {
		return getAttribute(name);
	}

	default String getString(String name) {
		Object value = getAttribute(name);
		return value == null ? null : value.toString();
	}

	default String getProperty(String name) {
		return getString(name);
	}

	default String getParameter(String name) {
		return getString(name);
	}

	default String getInput(String name) {
		return getString(name);
	}

	default Properties2 getConnectionSettings() {
		return getSettings();
	}

	default ResultHandler2 newHandler() {
		return createProperties();
	}

	/** The output row being filled; setOutput sets its values and pushOutput writes it. */
	default ResultHandler2 getOutputItem() throws JsonException {
		ResultHandler2 row = getAttribute("@output");
		if (row == null) {
			row = createRow();
			setAttribute("@output", row);
		}
		return row;
	}

	default void setOutput(String name, String value) throws JsonException {
		getOutputItem().setValue(name, value);
	}

	default void pushOutput() throws JsonException {
		getOutputItem();
		setAttribute("@output", null);
		writeRow();
	}
}
