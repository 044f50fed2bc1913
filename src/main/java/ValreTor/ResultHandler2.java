package ValreTor;

import java.util.ArrayList;

/**
 * An item: named values an operation reads (its inputs, properties, settings) or writes (its
 * rows). Other names callers use for Properties2's members hand on to them here.
 */
public interface ResultHandler2 extends Properties2 {

	default String getProperty(String name) throws ProviderException {
		return getValue(name);
	}

	default void setProperty(String name, String value) throws ProviderException {
		setValue(name, value);
	}

	default String getParameter(String name) throws ProviderException {
		return getValue(name);
	}

	/** The names matching a pattern where "*" stands for any text, e.g. "sf:*". */
	default String[] findNames(String pattern) {
		ArrayList<String> names = new ArrayList<String>();
		String regex = "\\Q" + pattern.toLowerCase().replace("*", "\\E.*\\Q") + "\\E";
		for (String name : getNames()) {
			if (name.toLowerCase().matches(regex)) {
				names.add(name);
			}
		}
		return names.toArray(new String[0]);
	}

	/** Drops the values of the names matching a pattern as findNames reads it ("*": all). */
	default void removeValues(String pattern) throws ProviderException {
		for (String name : findNames(pattern)) {
			clear(name);
		}
	}

	/** Drops the values of the name (null: of every name). */
	default void reset(String name) throws ProviderException {
		clear(name);
	}
}
