package ValreTor;

/** The name some callers give ResultParser. */
public class ResponseReader extends ResultParser {
}
