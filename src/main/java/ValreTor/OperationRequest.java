/*
 * Immutable record of one operation's session, column, flags, value, index, type and options, set
 * once in the constructor and read back through plain getters.
 */
package ValreTor;

import java.util.Hashtable;

class OperationRequest {

	private final SessionContext session;

	private final FieldInfo column;

	private final int flags;

	private final Object value;

	private final int index;

	private final OperationType operation;

	private final Hashtable options;

	public OperationRequest(SessionContext session, FieldInfo column, int flags,
			Object value, int index, OperationType operation,
			Hashtable options) {
		this.session = session;
		this.column = column;
		this.flags = flags;
		this.value = value;
		this.index = index;
		this.operation = operation;
		// The table is stored by reference, so later changes by the caller show through
		// getOptions.
		this.options = options;
	}

	/**
	 * Builds a CALL_OPERATION request carrying the payload string as its value, with null session
	 * and column, flags 0 and index -1.
	 */
	public static OperationRequest forCall(String payload, Hashtable options) {
		return new OperationRequest(null, null, 0, payload, -1,
				OperationType.CALL_OPERATION, options);
	}

	public SessionContext getSession() {
		return session;
	}

	public FieldInfo getColumn() {
		return column;
	}

	public int getFlags() {
		return flags;
	}

	public Object getValue() {
		return value;
	}

	public int getIndex() {
		return index;
	}

	public OperationType getOperation() {
		return operation;
	}

	public Hashtable getOptions() {
		return options;
	}
}
