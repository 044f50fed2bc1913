package ValreTor;

/** A select-list column that is a field of a table, with its described FieldInfo. */
public class FieldColumn extends Column {
	private final FieldInfo field;

	public FieldColumn(FieldInfo field) {
		super(field.getName());
		this.field = field;
	}

	public FieldInfo getField() {
		return field;
	}

	@Override
	public Object clone() {
		return new FieldColumn(field);
	}
}
