package ValreTor;

/** A value bound to a statement's parameter (@name, or ? by its position from 1). */
public class Parameter {
	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
