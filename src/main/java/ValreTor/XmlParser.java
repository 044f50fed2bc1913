package ValreTor;

/**
 * A streaming CSV reader (BulkQueryOperation's result files): characters arrive in chunks; each
 * field's value goes to onValue and each record's end to onRecordEnd. Quoted fields may hold
 * commas, quotes ("") and line breaks.
 */
public class XmlParser {

	private final CharacterListener listener;
	private final StringBuilder field = new StringBuilder();
	private boolean quoted = false;
	private boolean quote = false;
	private boolean pending = false;
	private char last = 0;

	public XmlParser(CharacterListener listener) {
		this.listener = listener;
	}

	public void parse(char[] data, int offset, int length) throws Exception {
		for (int i = offset; i < offset + length; i++) {
			char c = data[i];
			if (quoted) {
				if (c == '"') {
					quoted = false;
					quote = true;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				if (quote) {
					field.append('"');
				}
				quoted = true;
				pending = true;
			} else if (c == ',') {
				value();
				pending = true;
			} else if (c == '\n' || c == '\r') {
				if (!(c == '\n' && last == '\r')) {
					value();
					listener.onRecordEnd();
				}
			} else {
				field.append(c);
				pending = true;
			}
			if (c != '"') {
				quote = false;
			}
			last = c;
		}
	}

	private void value() {
		listener.onValue(field.toString());
		field.setLength(0);
		pending = false;
	}

	/** Ends the text: a last record without a line break is ended too. */
	public void finish() throws Exception {
		if (pending || field.length() > 0) {
			value();
			listener.onRecordEnd();
		}
		last = 0;
		quote = false;
		quoted = false;
	}
}
