package ValreTor;

/** Where a result column reads its value: the index of the value (-1: none, the column is hidden) and its name. */
public class ColumnMapping {
	public final int index;
	public final String name;

	public ColumnMapping(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
