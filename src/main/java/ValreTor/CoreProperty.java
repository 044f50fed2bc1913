package ValreTor;

/**
 * One property of a core, extended or custom properties part. A custom property is named by its
 * name attribute; the others by their element.
 */
public class CoreProperty {
    private final String name;
    private final String namespace;
    private final String value;

    public CoreProperty(XmlNode node) {
        String attr = node.getAttribute("name");
        name = attr.length() > 0 ? attr : node.getLocalName();
        namespace = node.getNamespace();
        value = node.getText().trim();
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getValue() {
        return value;
    }
}
