package salesforcecore;

import java.util.Set;

/**
 * The base of the JDBC driver.
 */
public abstract class DriverBase {
  /** Records a (normalised) property name as one the connection was given. */
  protected void addPropertyName(Set<String> validNames, String name) {
    validNames.add(name);
  }
}
