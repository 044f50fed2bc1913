package ValreTor;

/** Reads the numeric arguments of the text functions. */
public class NumericArgs {
  /** The text as a number in value[0]; false when it is not one. */
  public static boolean tryParse(String text, double[] value) {
    try {
      value[0] = Double.parseDouble(text.trim());
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static void invalidNumber(String function, String text) throws JsonException {
    throw ErrorFactory.create(function, "The argument of {0} is not a number: {1}.", function, text);
  }
}
