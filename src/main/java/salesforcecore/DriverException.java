package salesforcecore;

import java.sql.SQLException;

/**
 * A failure of the driver, reported to JDBC callers.
 */
public class DriverException extends SQLException {
  public DriverException(String message) {
    super(message);
  }
}
