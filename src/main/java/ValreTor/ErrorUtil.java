package ValreTor;

/**
 * StringUtil under the name IncludeDirective and SysMetadataProvider use for error texts.
 */
public class ErrorUtil extends StringUtil {
}
