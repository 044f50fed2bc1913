package ValreTor;

/**
 * ScriptWriter under the name the keywords test for when they write code.
 */
public class CodeWriter extends ScriptWriter {
}
