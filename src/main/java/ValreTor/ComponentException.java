package ValreTor;

import java.io.IOException;

/**
 * Error of a component (JSON writer, OPC package, ...): a numeric code and a message.
 */
public class ComponentException extends RuntimeException {
    private final int code;

    public ComponentException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ComponentException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }

    /** The text used in messages for an I/O failure. */
    public static String describe(IOException e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
