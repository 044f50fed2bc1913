package ValreTor;

import java.util.logging.Logger;

public class ConnectorLogger
{
	public static String PROVIDER_NAME = "Salesforce Data Provider";

	private static Logger logger = null;
	
	private LogSink sink = null;

	ConnectorLogger(LogSink sink)
	{
		this.sink = sink;
	}

	/**
	 * Writes an exception to the log.
	 * @param message message text to be placed before the stack trace.
	 * @param ex exception to write stack trace for.
	 */
	public void
	logException(String message, Exception ex)
	{
		logError("", message, ex);
	}

	/**
	 * Writes an error to the log.
	 * @param scriptName the name of the script that raised the error.
	 * @param message message text to be placed before the exception.
	 * @param ex exception to write stack trace for.
	 */
	public void
	logError(String scriptName, String message, Throwable ex)
	{
		String str = "";
		// ex must be non-null: the cause walk below calls getCause on it.
		if (message != null)
			str += message + " \n";

		// A SilentException writes nothing at all, not even the message.
		if(ex instanceof SilentException)
			return;
		
		// Service errors add code, message and details; channel errors add code and message;
		// anything else goes through ErrorFormatter.
		if (ex instanceof ServiceException)
		{
			ServiceException serviceEx = (ServiceException)ex;
			str += serviceEx.getCode() + ": " + serviceEx.getMessage() + " \n" + serviceEx.getDetails();
		}
		else if (ex instanceof ChannelException)
		{
			ChannelException sqlEx = (ChannelException)ex;
			str += sqlEx.getCode() + ": " + sqlEx.getMessage();
		}
		else
		{
			str += ErrorFormatter.format(ex);
		}
		
		// The summary goes out at error level; the full trace, with every chained cause, follows
		// at debug level.
		writeLog(scriptName, "error", str); //$NON-NLS-1$
		String stackTrace = LogUtil.getStackTrace(ex);
		
		// Follows getCause until it returns null, appending each inner message and trace.
		do
		{
			Throwable inner = ex.getCause();
			
			if (inner == null)
				break;
			
			ex = inner;
			
			stackTrace += System.getProperty("line.separator");
			stackTrace += "InnerException: " + ex.getMessage() //$NON-NLS-1$
					+ System.getProperty("line.separator");
			stackTrace += LogUtil.getStackTrace(ex);
			
		} while (true);

		writeLog(scriptName, "debug", "StackTrace: " + stackTrace); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Generic logging funnel to the log sink and the java log.
	 * @param level the message level.
	 * @param message the log text.
	 */
	public void
	logMessage(String level, String message)
	{
		writeLog("", level, message); //$NON-NLS-1$
	}

	/**
	 * Generic logging funnel to the log sink and the java log.
	 * @param scriptName the name of the script.
	 * @param level the message level.
	 * @param message the log text.
     */
	public void
	writeLog(String scriptName, String level, String message)
	{
		// A null or empty message is written nowhere.
		if (message != null && message.length() > 0)
		{
			// After backslashes become slashes the name is forced under "~": a normalized "/a"
			// becomes "~/a", "a" becomes "~/a", "~/a" is kept.
			String name=LogUtil.normalizePath(scriptName).replaceAll("\\\\", "/");

			if (name.startsWith("/"))
				name="~" + name;
			
			if (!name.startsWith("~"))
				name="~/" + name;

			if (sink != null)
			{
				// The sink gets a row only when the script log name is non-blank.
				if (!StringUtil.isBlank(LogConstants.SCRIPT_LOG))
				{
					ResultRow row=new ResultRow();

					row.put("script", name); //$NON-NLS-1$
					row.put("type", level);
					row.put("message", message);
					row.put("timestamp", timestamp());

					if (sink != null)
						sink.write(LogConstants.SCRIPT_LOG, row, null);
				}
			}

			if (logger != null)
			{
				// Level mapping: info to info, error to severe, warning to warning, debug to fine;
				// verbose and any unknown level to finer.
				if (LogUtil.matchesLevel(level, "info"))
				{
					logger.info(message);
				}
				else if (LogUtil.matchesLevel(level, "error"))
				{
					logger.severe(message);
				}
				else if (LogUtil.matchesLevel(level, "warning"))
				{
					logger.warning(message);
				}
				else if (LogUtil.matchesLevel(level, "debug"))
				{
					logger.fine(message);
				}
				else if (LogUtil.matchesLevel(level, "verbose"))
				{
					logger.finer(message);
				}
				else
				{
					logger.finer(message);
				}
			}
		}
	}

	private static final String[] LEVELS = {"info", "info", "error", "warning", "debug", "verbose"};

	/**
	 * Writes a message at a numbered level: 1 info, 2 error, 3 warning, 4 debug, 5 verbose.
	 */
	public void
	log(int level, String scriptName, String message)
	{
		writeLog(scriptName, LEVELS[level], message);
	}

	/**
	 * Writes a message whose {n} markers take the n-th argument.
	 */
	public void
	logFormatted(int level, String scriptName, String pattern, String[] args)
	{
		log(level, scriptName, StringUtil.format(pattern, args));
	}

	public static String
	timestamp()
	{
		DateFormatter df=new DateFormatter();
		return df.format("yyyy-MM-dd'T'HH:mm:ss.fff");
	}
}
