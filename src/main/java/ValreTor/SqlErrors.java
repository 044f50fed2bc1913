package ValreTor;

/** Errors of the SQL layer, under their code. */
public class SqlErrors {
	public static ChannelException create(int code, String message) {
		return new ChannelException(String.valueOf(code), message);
	}

	/** The message with {0}, {1}, ... filled from the arguments. */
	public static ChannelException create(Object reference, String format, Object[] args) {
		return new ChannelException("SQL", StringUtil.format(format, args));
	}
}
