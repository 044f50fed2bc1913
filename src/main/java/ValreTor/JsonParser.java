package ValreTor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a JSON text (over Gson) and gives the value at a path such as "/json/urls/enterprise" as
 * its raw JSON token: strings keep their quotes, objects and arrays come as their JSON text.
 */
public class JsonParser {

	private JsonElement document = null;
	private String value = null;

	/** The document is always kept whole; kept for its callers. */
	public void setBuildDom(boolean buildDom) {
	}

	public void parse(String text) throws JsonException {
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
}
