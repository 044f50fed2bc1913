/*
 * Checked exception that carries an integer code alongside its message, read back through getCode.
 */
package ValreTor;

public class CodedException extends Exception {
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;

	public CodedException(int code, String msg) {
		super(msg);
		this.code = code;
	}
	public int getCode() {
		return code;
	}

	private int code;
}
