package ValreTor;

/**
 * The usage reporting of the licence service; the licence stand-in has none to give.
 */
public interface Telemetry {
}
