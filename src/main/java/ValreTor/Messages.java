package ValreTor;

/** The message texts of the SQL layer: format fills {0}, {1}, ... (StringUtil.format). */
public class Messages extends StringUtil {
}
