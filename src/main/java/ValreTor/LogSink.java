package ValreTor;

/**
 * Receives log rows; logName names the log (LogConstants.SCRIPT_LOG).
 */
public interface LogSink {
  void write(String logName, ResultRow row, Object context);
}
