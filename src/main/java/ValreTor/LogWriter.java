package ValreTor;

import java.io.FileWriter;
import java.io.IOException;

/** Appends lines to a log file: open(file).write(level, text). */
public class LogWriter {

	private final String file;

	private LogWriter(String file) {
		this.file = file;
	}

	public static LogWriter open(String file) {
		return new LogWriter(file);
	}

	public void log(int level, String text) {
		write(level, text);
	}

	/** Appends "[level] text"; a file that can't be written is left alone. */
	public void write(int level, String text) {
		try (FileWriter out = new FileWriter(file, true)) {
			out.write("[" + level + "] " + text + System.lineSeparator());
		} catch (IOException e) {
			// logging never fails the call it logs
		}
	}
}
