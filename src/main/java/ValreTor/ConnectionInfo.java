package ValreTor;

/** The connection as operations see it: its properties, read by name whatever the name's case. */
public interface ConnectionInfo {

	String getProperty(String name);

	default String getValue(String name) {
		return getProperty(name);
	}
}
