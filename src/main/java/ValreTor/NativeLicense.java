package ValreTor;

/**
 * STAND-IN for the licence service's machine identity: with no licence service there is no
 * node id, so it is empty.
 */
public class NativeLicense {
  public static String LIC_GETNODEID() {
    return "";
  }
}
