package ValreTor;

/**
 * One configuration request to a component, given as "Name=value" (a set) or "Name" (a query);
 * the name may carry an index, as in "Name[2]".
 */
public class ConfigOption {
    private final String name;
    private final String value;
    private final int index;

    public ConfigOption(String setting) {
        int eq = setting.indexOf('=');
        String n = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        value = eq < 0 ? null : setting.substring(eq + 1);
        int br = n.indexOf('[');
        index = br > 0 && n.endsWith("]") ? Integer.parseInt(n.substring(br + 1, n.length() - 1).trim()) : -1;
        name = br > 0 ? n.substring(0, br).trim() : n;
    }

    public String getName() {
        return name;
    }

    public boolean hasName(String n) {
        return name.equalsIgnoreCase(n);
    }

    public boolean nameIs(String n) {
        return hasName(n);
    }

    public boolean isQuery() {
        return value == null;
    }

    public boolean isGet() {
        return isQuery();
    }

    public String stringValue() {
        return value == null ? "" : value;
    }

    public boolean boolValue() {
        String v = stringValue().trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    public boolean getBooleanValue() {
        return boolValue();
    }

    public int intValue() {
        return Integer.parseInt(stringValue().trim());
    }

    /** The index in "Name[i]", or -1. */
    public int getIndex() {
        return index;
    }
}
