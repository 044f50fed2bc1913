package ValreTor;

/**
 * STAND-IN for the licence service, which can't be had here. It always refuses: no runtime key
 * is ever valid, there is no machine key, no trial and no serial number, and the licence
 * description says so. salesforcecore.LicenseManager is the same class under the driver's name.
 */
public class LicenseManager {
  public static final String NO_LICENSE = "No licence: this build carries a stand-in for the licence service"
      + " that refuses every key (no runtime key, no machine key, no trial).";

  /** Never 0 (0 would mean valid). */
  public static int verifyRuntimeKey(int product, Object owner, String rtk) {
    return -1;
  }

  /** No machine key exists. */
  public static String checkMachineKey(int product, Class cls, int[] out) {
    return null;
  }

  public static String getLicenseDesc() {
    return NO_LICENSE;
  }

  public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] days) throws Exception {
    throw new Exception(NO_LICENSE);
  }

  /** No telemetry is sent. */
  public static Telemetry getTelemetryInstance() {
    return null;
  }
}
