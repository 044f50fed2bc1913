package ValreTor;

/** The second name of NumericArgs. */
public class SqlMathUtil extends NumericArgs {
  public static boolean tryParseDouble(String text, double[] value) {
    return tryParse(text, value);
  }

  public static void reportInvalidArgument(String function, String text) throws JsonException {
    invalidNumber(function, text);
  }
}
