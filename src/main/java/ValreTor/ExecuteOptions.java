package ValreTor;

/** Flags of a statement's execution. */
public class ExecuteOptions {
	/** Only the result's columns are wanted, no rows. */
	public static final int SCHEMA_ONLY = 2;

	public static boolean isSchemaOnly(int options) {
		return (options & SCHEMA_ONLY) != 0;
	}
}
