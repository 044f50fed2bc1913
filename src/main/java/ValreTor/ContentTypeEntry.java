package ValreTor;

/**
 * A Default (by extension) or Override (by part name) element of "[Content_Types].xml".
 */
public class ContentTypeEntry {
    private final boolean override;
    private final String key;
    private final String contentType;

    public ContentTypeEntry(XmlNode node) {
        override = node.getLocalName().equals("Override");
        key = node.getAttribute(override ? "PartName" : "Extension");
        contentType = node.getAttribute("ContentType");
    }

    public boolean isOverride() {
        return override;
    }

    public String getKey() {
        return key;
    }

    public String getContentType() {
        return contentType;
    }
}
