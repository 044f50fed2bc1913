package ValreTor;

/** Errors of the SQL layer, under their code. */
public class SqlErrors {
	public static ChannelException create(int code, String message) {
		return new ChannelException(String.valueOf(code), message);
	}
}
