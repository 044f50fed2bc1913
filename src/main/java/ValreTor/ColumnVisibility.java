package ValreTor;

/** Which field columns a result shows: DEFAULT hides the fields described as hidden (IsHidden). */
public class ColumnVisibility {
	public static final ColumnVisibility DEFAULT = new ColumnVisibility();

	public boolean isVisible(Object context, FieldColumn column) {
		return !column.getField().isHidden();
	}
}
