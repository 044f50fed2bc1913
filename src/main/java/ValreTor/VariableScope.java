package ValreTor;

import java.util.Hashtable;

/** Named variables, read and set whatever the name's case; an unset one reads as null. */
public class VariableScope {
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();

	public Object get(String name) {
		return values.get(name.toLowerCase());
	}

	public void set(String name, Object value) {
		if (value == null) {
			values.remove(name.toLowerCase());
		} else {
			values.put(name.toLowerCase(), value);
		}
	}
}
