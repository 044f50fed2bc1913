package ValreTor;

/** CSV fields: a value holding a comma, quote or line break is quoted, its quotes doubled. */
public class CsvEscaper {
	public static String escape(String value) {
		if (value == null || value.matches("[^,\"\r\n]*")) {
			return value;
		}
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}
}
