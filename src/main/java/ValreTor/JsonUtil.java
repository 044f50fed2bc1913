package ValreTor;

/**
 * The second name of StringUtil: its helpers are reached through either name.
 */
public class JsonUtil extends StringUtil {
}
