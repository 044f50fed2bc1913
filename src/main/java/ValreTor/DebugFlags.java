package ValreTor;

/** Switches for debugging output; traceEnabled prints the queries run to the console. */
public class DebugFlags {
	public static boolean traceEnabled = false;
}
