package ValreTor;

import java.util.regex.Pattern;

/** Matches a value against a LIKE pattern made by JsonUtil.toLikePattern. */
public class LikeMatcher {
	public static boolean matches(String value, Pattern pattern) {
		return value != null && pattern.matcher(value).matches();
	}
}
