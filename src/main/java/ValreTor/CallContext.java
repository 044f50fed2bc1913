package ValreTor;

import java.util.Vector;

/**
 * The context one operation runs in when another runs it (OperationContext.run, collect, submit):
 * its inputs come first, then the caller's attributes; the rows it writes go to a callback, to a
 * list, or on to the caller.
 */
class CallContext extends AttributeContext {

	private final OperationContext parent;
	private final ResultHandler2 inputs;
	private final OperationCallback callback;
	private final Vector<ResultHandler2> rows;
	private ResultHandler2 row = null;

	CallContext(OperationContext parent, ResultHandler2 inputs, OperationCallback callback, Vector<ResultHandler2> rows) {
		this.parent = parent;
		this.inputs = inputs == null ? parent.createProperties() : inputs;
		this.callback = callback;
		this.rows = rows;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		Object value = attribute(name);
		if (value == null && !name.startsWith("@")) {
			value = valueOf(inputs, name);
		}
		return value != null ? (T) value : name.startsWith("@") ? null : parent.getAttribute(name);
	}

	/** The item's value of the name; null when it has none. */
	static String valueOf(Properties2 item, String name) {
		try {
			return item.getCount(name) > 0 ? item.getValue(name) : item.getValueOrNull(name);
		} catch (ProviderException e) {
			return null;
		}
	}

	@Override
	public ResultHandler2 getInputItem() {
		return inputs;
	}

	@Override
	public Properties2 getSettings() {
		return parent.getSettings();
	}

	@Override
	public ResultHandler2 createProperties() {
		return parent.createProperties();
	}

	@Override
	public ResultHandler2 createRow() throws JsonException {
		row = callback == null && rows == null ? parent.createRow() : new QueryResult();
		return row;
	}

	@Override
	public void writeRow() throws JsonException {
		if (rows != null) {
			rows.add(row);
		} else if (callback == null) {
			parent.writeRow();
		} else {
			try {
				parent.setAttribute("@callbackrow", row);
				callback.onResult((QueryResult) row);
			} catch (ChannelException e) {
				throw JsonException.of(e);
			}
		}
	}
}
