package ValreTor;

/** A value bound to a statement's parameter, named as in the SQL ("@Name"). */
public class QueryParameter {
	private final String name;
	private Object value;

	public QueryParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
