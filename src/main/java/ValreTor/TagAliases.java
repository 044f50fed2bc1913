package ValreTor;

/**
 * The spellings of one script keyword: bare, rsb:, api: and arc:.
 */
public class TagAliases {
    private final String[] names;

    public TagAliases(String name, String rsbName, String apiName, String arcName) {
        this.names = new String[] {name, rsbName, apiName, arcName};
    }

    /** The spelling the element uses, or the bare name when it uses none of them. */
    public String resolveName(ScriptElement element) {
        for (String n : names) {
            if (n.equalsIgnoreCase(element.name)) {
                return n;
            }
        }
        return names[0];
    }

}
