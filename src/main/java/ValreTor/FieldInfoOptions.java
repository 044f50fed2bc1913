package ValreTor;

/** What a column listing of the connection includes. */
public class FieldInfoOptions {
	public boolean includeKeys;
	public boolean forceRefresh;
	public boolean includeReferences;
	public boolean showApiCallColumn;
}
