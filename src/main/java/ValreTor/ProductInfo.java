package ValreTor;

/**
 * The metadata code's name for DriverMetadata.
 */
public class ProductInfo extends DriverMetadata {
  public static String getSqlCapabilities() {
    return getKeywords();
  }

  public static String[] getSupportedOperators() {
    return getOperators();
  }
}
