package ValreTor;

import java.util.Objects;

/** The value of a constant expression (a Boolean for a condition; null value = unknown, SQL's NULL). */
public class ConstantValue {
  private final Object value;

  public ConstantValue(Object value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ConstantValue && Objects.equals(value, ((ConstantValue) other).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }
}
