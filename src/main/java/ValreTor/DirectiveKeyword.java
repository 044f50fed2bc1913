package ValreTor;

/**
 * TagAliases under the name IncludeDirective uses.
 */
public class DirectiveKeyword extends TagAliases {
    public DirectiveKeyword(String name, String rsbName, String apiName, String arcName) {
        super(name, rsbName, apiName, arcName);
    }
}
