package ValreTor;

import java.util.Hashtable;

/** A context's own attributes: names in any case, a null value removes one. */
abstract class AttributeContext implements ServiceContext {

	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	/** The attribute set under the name; null when there is none. */
	protected Object attribute(String name) {
		return attributes.get(name.toLowerCase());
	}

	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name.toLowerCase());
		} else {
			attributes.put(name.toLowerCase(), value);
		}
	}
}
