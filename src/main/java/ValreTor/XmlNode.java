package ValreTor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a parsed XML document.
 */
public class XmlNode {
    final Element element;

    XmlNode(Element element) {
        this.element = element;
    }

    static XmlNode firstElement(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return node == null ? null : new XmlNode((Element) node);
    }

    /** The first child element, or null. */
    public XmlNode getFirstChild() {
        return firstElement(element.getFirstChild());
    }

    /** The next sibling element, or null. */
    public XmlNode getNextSibling() {
        return firstElement(element.getNextSibling());
    }

    public String getLocalName() {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }

    public String getNamespace() {
        return element.getNamespaceURI() != null ? element.getNamespaceURI() : "";
    }

    /** The attribute's value, "" when absent. */
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public String getText() {
        return element.getTextContent();
    }
}
