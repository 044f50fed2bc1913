package ValreTor;

import java.util.Vector;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

/**
 * A tag of a parsed script: its name as written, its attributes, the script it belongs to and
 * the line it stands on (location and line are the same number).
 */
public class ScriptElement {
    public final String name;
    public final Vector<ElementAttribute> attributes = new Vector<ElementAttribute>();
    public final ScriptTemplate template;
    public final int location;
    public final int line;

    public ScriptElement(Element node, ScriptTemplate template) {
        this.name = node.tagName();
        this.template = template;
        for (Attribute a : node.attributes()) {
            attributes.add(new ElementAttribute(a.getKey(), a.getValue()));
        }
        this.line = node.sourceRange().startPos() < 0 ? 0 : node.sourceRange().start().lineNumber();
        this.location = line;
    }
}
