package ValreTor;

/**
 * A Relationship element of a relationships part. An internal target is resolved against the
 * directory of the part the relationships belong to.
 */
public class Relationship {
    private final String type;
    private final boolean external;
    private String target;
    private String contentType = "";

    public Relationship(XmlNode node, String sourceDir) {
        type = node.getAttribute("Type");
        external = node.getAttribute("TargetMode").equalsIgnoreCase("External");
        String t = node.getAttribute("Target");
        target = external || t.startsWith("/") ? t : sourceDir + t;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isExternal() {
        return external;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
