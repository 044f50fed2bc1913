package ValreTor;

/** What a DmlCommandBase did: the number of rows it changed. */
public class UpdateResult {
	public int affectedRows;
}
