package ValreTor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Appends lines to a log file: open(file).write(level, text), and as a LogSink ConnectorLogger's rows.
 * A connection's Logfile is opened with its MaxLogFileSize, MaxLogFileCount and Verbosity; open(file)
 * then hands out the same writer. A file that reaches maxSize bytes is renamed with the date and time
 * appended to its name, and the oldest such files are deleted so that at most maxCount log files remain.
 */
public class LogWriter implements LogSink {

	private static final Hashtable<String, LogWriter> writers = new Hashtable<String, LogWriter>();
	private static long lastRollover = 0;

	private final String file;
	private long maxSize = 100L << 20;
	private int maxCount = 0;
	private int verbosity = Integer.MAX_VALUE;

	private LogWriter(String file) {
		this.file = file;
	}

	public static LogWriter open(String file) {
		LogWriter writer = writers.get(new File(file).getAbsolutePath());
		return writer != null ? writer : new LogWriter(file);
	}

	/** The writer of a connection's Logfile: maxSize as "100MB", "10 KB" or bytes; maxCount 0 for no limit. */
	public static LogWriter open(String file, String maxSize, int maxCount, int verbosity) {
		LogWriter writer = new LogWriter(file);
		Matcher size = Pattern.compile("(\\d+)\\s*([KMG]?)B?", Pattern.CASE_INSENSITIVE).matcher(StringUtil.defaultIfNull(maxSize, "").trim());
		if (size.matches())
			writer.maxSize = Long.parseLong(size.group(1)) << (10 * "BKMG".indexOf(size.group(2).isEmpty() ? "B" : size.group(2).toUpperCase()));
		writer.maxCount = maxCount;
		writer.verbosity = verbosity;
		writers.put(new File(file).getAbsolutePath(), writer);
		return writer;
	}

	public void log(int level, String text) {
		write(level, text);
	}

	/** Appends "timestamp [level] text" when level is at most the writer's verbosity. */
	public void write(int level, String text) {
		if (level <= verbosity)
			append(ConnectorLogger.timestamp() + " [" + level + "] " + text);
	}

	/** Appends a ConnectorLogger row as "timestamp [type] message". */
	public void write(String logName, ResultRow row, Object context) {
		append(row.getField("timestamp") + " [" + row.getField("type") + "] " + row.getField("message"));
	}

	/** A file that can't be written is left alone: logging never fails the call it logs. */
	private void append(String line) {
		synchronized (LogWriter.class) {
			File log = new File(file).getAbsoluteFile();
			if (log.length() >= maxSize)
				rollOver(log);
			try (FileWriter out = new FileWriter(log, true)) {
				out.write(line + System.lineSeparator());
			} catch (IOException e) {
				// not logged
			}
		}
	}

	private void rollOver(File log) {
		String name = log.getName();
		int dot = name.lastIndexOf('.');
		String stem = (dot > 0 ? name.substring(0, dot) : name) + "_", extension = dot > 0 ? name.substring(dot) : "";
		lastRollover = Math.max(System.currentTimeMillis(), lastRollover + 1);
		log.renameTo(new File(log.getParentFile(), stem + new DateFormatter(new Date(lastRollover)).format("yyyy-MM-dd_HH-mm-ss-fff") + extension));
		String[] old = log.getParentFile().list((dir, n) -> n.startsWith(stem) && n.endsWith(extension)
				&& n.length() == stem.length() + 23 + extension.length());
		Arrays.sort(old);
		for (int i = 0; maxCount > 0 && i <= old.length - maxCount; i++)
			new File(log.getParentFile(), old[i]).delete();
	}
}
