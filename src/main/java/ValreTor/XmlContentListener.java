package ValreTor;

/**
 * Events of an XML document, fired by SoapParser: start and end of each element (names without
 * prefix) and its character data. The other events have no source yet.
 */
public interface XmlContentListener {

	default void onStartElement(String uri, String localName, String qName, boolean isCDATA) {
	}

	default void onEndElement(String uri, String localName, String qName, boolean isCDATA) {
	}

	default void onCharacters(String data) {
	}

	default void onValue(String data) {
	}

	default void onComment(String comment) {
	}

	default void onDirective(String instruction) {
	}

	default void onEntity(String localName) {
	}

	default void onWhitespace(String content) {
	}

	default void onCdata(String content) {
	}

	default void onAttribute(String name, String value) {
	}

	default void onAttributes(String elemName, String[] data) {
	}

	default void onElementAttribute(String elemName, String attrName) {
	}

	default void onPrefixMapping(String prefix, int reserved, String reserved2) {
	}

	default void onProcessingInstruction(String name, String target, String data, String reserved, String reserved2, boolean dBoolean) {
	}
}
