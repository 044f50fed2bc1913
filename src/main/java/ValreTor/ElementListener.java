package ValreTor;

/**
 * The HTTP and XML events under the names BulkQueryOperation gives them: the transfer's end
 * (onEndTransfer) reaches onEvent(1), an element's end onElementEnd; the rest are no-ops.
 */
public interface ElementListener extends ResponseListener {

	@Override
	default void onEndTransfer(int status) {
		onEvent(1);
	}

	default void onEvent(int eventType) {
	}

	default void onElementEnd(String namespaceUri, String localName, String qName, boolean emptyElement) {
	}

	default void onIntText(int eventType, String a) {
	}

	default void onTextIntText(String a, int b, String c) {
	}

	default void onCode(int eventType, String a) {
	}

	default void onPair(String a, String b) {
	}

	default void onTriple(int a, String b, String c) {
	}

	default void onFlags(String a, boolean[] flags) {
	}

	default void onBytes(byte[] a, String b, String c, String d, boolean[] flags) {
	}

	default void onTextOnly(String a) {
	}

	default void onAttributes(String a, String b, String c, String d, String e, boolean flag) {
	}

	default void onCount(int count) {
	}

	default void onNamedInt(String a, int b, String c) {
	}

	default void onName(String text) {
	}

	default void onKeyValue(String a, String b) {
	}

	default void onEndName(String a) {
	}

	default void onList(String a, String[] b) {
	}

	default void onDescribe(String a) {
	}

	default void onNote(String a) {
	}

	default void onMark(String a) {
	}

	default void onLinkedAttribute(String a, String b, String c, boolean flag) {
	}
}
