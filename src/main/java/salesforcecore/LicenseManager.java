package salesforcecore;

/**
 * The driver's name for the licence stand-in ValreTor.LicenseManager, which always refuses.
 */
public class LicenseManager extends ValreTor.LicenseManager {
}
