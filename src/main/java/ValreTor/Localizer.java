package ValreTor;

import java.text.MessageFormat;

/** Message texts with their {n} arguments filled in. */
public class Localizer {
	public static String localize(String text) {
		return text;
	}

	public static String localize(String text, Object[] args) {
		return MessageFormat.format(text, args);
	}
}
