package ValreTor;

/** The log writer of a file. */
public class LogRegistry {
	public static LogWriter getLogger(String file) {
		return LogWriter.open(file);
	}
}
