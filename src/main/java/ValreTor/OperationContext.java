package ValreTor;

/**
 * What an operation runs in: the attributes the caller hands it ("connection", "pageprovider",
 * "statestore", inputs such as "rows@next"), the connection's HTTP settings, new items for its
 * properties, and the rows it writes. Several names stand for one member here.
 */
public interface OperationContext extends MetadataSource {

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

	/** A text attribute or input; null when it is not set or is an object (such as the statement, "query"). */
	default String getString(String name) {
		Object value = getAttribute(name);
		return value instanceof String ? (String) value : null;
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

	/** Runs op with these inputs; the rows it writes become this context's rows. */
	default void run(Operation op, ResultHandler2 inputs) throws ChannelException {
		op.execute((ServiceContext) new CallContext(this, inputs, null, null));
	}

	/** Runs op with these inputs, handing each row it writes to the callback. */
	default void run(Operation op, ResultHandler2 inputs, OperationCallback callback) throws ChannelException {
		op.execute((ServiceContext) new CallContext(this, inputs, callback, null));
	}

	default void runRequest(Operation op, ResultHandler2 inputs, OperationCallback callback) throws ChannelException {
		run(op, inputs, callback);
	}

	default void invokeOutput(Operation op, Properties2 inputs) throws JsonException {
		try {
			run(op, (ResultHandler2) inputs);
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
	}

	/** Runs op with these inputs and returns the rows it writes. */
	default ResultHandler2[] collect(Operation op, ResultHandler2 inputs) throws ChannelException {
		java.util.Vector<ResultHandler2> rows = new java.util.Vector<ResultHandler2>();
		op.execute((ServiceContext) new CallContext(this, inputs, null, rows));
		return rows.toArray(new ResultHandler2[0]);
	}

	default ResultHandler2[] invoke(Operation op, Properties2 inputs) throws JsonException {
		try {
			return collect(op, (ResultHandler2) inputs);
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
	}

	/** Starts op with these inputs on its own thread; its rows are fetched through the handle. */
	default BatchHandle submit(Operation op, ResultHandler2 inputs) {
		return new BatchHandle(this, op, inputs);
	}

	/** The inputs of the call this context runs (an empty item outside a call). */
	default ResultHandler2 getInputItem() {
		ResultHandler2 inputs = getAttribute("@inputs");
		if (inputs == null) {
			inputs = createProperties();
			setAttribute("@inputs", inputs);
		}
		return inputs;
	}

	default Properties2 getParams() {
		return getInputItem();
	}

	default Properties2 newParams() {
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

	default Properties2 getResultProperties() throws JsonException {
		return getOutputItem();
	}

	default void setOutput(String name, String value) throws JsonException {
		getOutputItem().setValue(name, value);
	}

	default void setResult(String name, String value) throws JsonException {
		setOutput(name, value);
	}

	default void pushOutput() throws JsonException {
		getOutputItem();
		setAttribute("@output", null);
		writeRow();
	}

	default void pushRow() throws JsonException {
		pushOutput();
	}

	/** Writes the row a call run by this context handed to its callback as this context's next row. */
	default void advance() throws JsonException {
		QueryResult row = getAttribute("@callbackrow");
		ResultHandler2 output = getOutputItem();
		output.copyFrom(row);
		if (output instanceof QueryResult)
			((QueryResult) output).copyRow(row);
		pushOutput();
	}

	default void commit() throws JsonException {
		pushOutput();
	}

	default void flush() throws JsonException {
		pushOutput();
	}

	default Properties2 getConnectionProperties() {
		return getSettings();
	}

	/** The inputs a later page of the same call is run with. */
	default ResultHandler2 getKey() {
		return getInputItem();
	}

	/** The inputs of the call (TableListing's name). */
	default Properties2 getInputs() {
		return getInputItem();
	}

	/** The context rows are written to (handed on to invoke, which writes to the callback). */
	default OperationContext getOutput() {
		return this;
	}

	/** Runs op with these inputs, handing each row it writes to the callback. */
	default void invoke(Operation op, Properties2 inputs, OperationCallback callback, OperationContext output) throws JsonException {
		try {
			run(op, (ResultHandler2)inputs, callback);
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
	}

	/** The output row being filled (SchemaColumnLoader's name). */
	default ResultHandler2 getCurrentRow() throws JsonException {
		return getOutputItem();
	}

	/** Sets the index-th value of the output row's name. */
	default void setOutputAt(String name, String value, int index) throws JsonException {
		getOutputItem().setValueAt(name, value, index);
	}

	/** Writes the output row; it already holds the column name that key and name give. */
	default void pushRow(String key, String name) throws JsonException {
		pushOutput();
	}

	/** Writes the row a fetch handed to its callback as a row of this context. */
	default void emit() throws JsonException {
		ResultHandler2 fetched = getAttribute("@fetched");
		getOutputItem().copyFrom(fetched);
		pushOutput();
	}
}
