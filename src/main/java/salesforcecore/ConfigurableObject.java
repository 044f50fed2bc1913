package salesforcecore;

/**
 * An object whose settings are given by name.
 */
public interface ConfigurableObject {
  void setValue(String name, Object value);
}
