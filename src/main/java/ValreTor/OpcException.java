package ValreTor;

import java.io.IOException;

/**
 * Error of the zip and OPC package components.
 */
public class OpcException extends ComponentException {
    public OpcException(int code, String message) {
        super(code, message);
    }

    public OpcException(IOException cause) {
        super(cause);
    }
}
