package ValreTor;

/** Internal checks: a Java assertion (on with -ea). */
public final class Assertions {
  public static void check(boolean condition, String message) {
    assert condition : message;
  }
}
