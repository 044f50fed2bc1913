package ValreTor;

/**
 * Decoded characters (TextDecoder's onCharData) under BulkQueryOperation's name onChars, and the
 * CSV events of XmlParser: a field's value, a record's end.
 */
public interface CharacterListener extends BinaryDataListener {

	@Override
	default void onCharData(char[] data, int offset, int length) throws Exception {
		onChars(data, offset, length);
	}

	default void onChars(char[] data, int offset, int length) {
	}

	default void onValue(String value) {
	}

	default void onRecordEnd() {
	}
}
