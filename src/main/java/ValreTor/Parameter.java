package ValreTor;

/**
 * A value bound to a statement's parameter (@name, or ? by its position from 1): getObject gives
 * it as bound (a number, a date, ...), getValue as text.
 */
public class Parameter {
	private final String name;
	private Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value == null ? null : value.toString();
	}

	public Object getObject() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
