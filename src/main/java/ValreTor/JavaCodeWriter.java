package ValreTor;

/**
 * ScriptWriter under the name IncludeDirective tests for when it writes Java code.
 */
public class JavaCodeWriter extends CodeWriter {
}
