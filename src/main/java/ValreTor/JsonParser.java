package ValreTor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Properties;

/**
 * Reads a JSON text (over Gson) and gives the value at a path such as "/json/urls/enterprise" as
 * its raw JSON token: strings keep their quotes, objects and arrays come as their JSON text.
 * Made with a ParseListener, it reads the text through JsonEngine instead and hands the listener
 * its elements ("json" is the document, an array item is named like its array) and their text,
 * strings with their escapes, and a syntax error as onError.
 */
public class JsonParser {

	private JsonElement document = null;
	private String value = null;
	private final ParseListener listener;

	public JsonParser() {
		this(null, null);
	}

	public JsonParser(ParseListener listener, Object owner) {
		this.listener = listener;
	}

	/** JsonEngine always reports malformed input; kept for its callers. */
	public void setValidate(boolean validate) {
	}

	/** The document is always kept whole; kept for its callers. */
	public void setBuildDom(boolean buildDom) {
	}

	public void parse(String text) throws JsonException {
		if (listener != null) {
			parseEvents(text);
			return;
		}
		try {
			document = com.google.gson.JsonParser.parseString(text);
		} catch (RuntimeException e) {
			throw new JsonException("json", "Invalid JSON: " + StringUtil.getMessage(e));
		}
	}

	/** Selects the value at the path ("/json" is the document); none found gives a null value. */
	public void setXPath(String path) {
		JsonElement e = document;
		for (String step : path.replaceFirst("^/json", "").split("/")) {
			if (!step.isEmpty()) {
				e = e instanceof JsonObject ? ((JsonObject) e).get(step) : null;
			}
		}
		value = e == null ? null : e.toString();
	}

	public String getValue() {
		return value;
	}

	private void parseEvents(String text) {
		JsonEngine engine = new JsonEngine(new JsonComponent() {
			public void fireStartDocument(String name) {
			}

			public void fireEndDocument(String name) {
			}

			public void fireStartElement(String name) {
				listener.startElement(name);
			}

			public void fireEndElement(String name) {
				listener.endElement(name);
			}

			public void fireText(String text) {
				listener.appendText(text);
			}

			public void onError(int code, String message) {
				listener.onError(code, message);
			}
		}, new Properties());
		engine.setProcessStrings(false);
		try {
			engine.parse(text);
		} catch (ComponentException e) {
			// already handed to the listener's onError
		}
	}
}
