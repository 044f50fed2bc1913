package ValreTor;

/** The third name of StringUtil. */
public class TextUtil extends StringUtil {
}
