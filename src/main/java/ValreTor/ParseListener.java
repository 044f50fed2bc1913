package ValreTor;

/**
 * The events of a document read element by element: each element's start and end, its text, a
 * comment, and a syntax error with its code.
 */
public interface ParseListener {
	void startElement(String name);

	void endElement(String name);

	void appendText(String text);

	void onComment(String comment);

	void onError(int errorCode, String errorMessage);
}
