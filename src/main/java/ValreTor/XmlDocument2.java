package ValreTor;

import java.io.InputStream;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML component over the JDK's DOM parser. After parse(), rootElement is the document element;
 * setXPath selects currentElement by a path of element names such as "/Relationships" or
 * "/a/b[2]/c" (names match the local or qualified name, "*" any, indexes count from 1), and the
 * getters describe the current element.
 */
public class XmlDocument2 {
    public XmlNode rootElement;
    public XmlNode currentElement;
    private Document document;
    private boolean validating;
    private String xpath = "/";

    public XmlDocument2(Object listener, Object context) {
    }

    /** The DOM is always built; kept for its callers. */
    public void setBuildDom(boolean buildDom) {
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }

    public void parse(InputStream in) throws OpcException {
        try {
            DocumentBuilderFactory f = SoapOperation.documentFactory();
            f.setValidating(validating);
            document = f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new OpcException(270, "Invalid XML: " + e.getMessage());
        }
        rootElement = new XmlNode(document.getDocumentElement());
        currentElement = rootElement;
        xpath = "/" + rootElement.element.getNodeName();
    }

    public void reset() {
        document = null;
        rootElement = null;
        currentElement = null;
        xpath = "/";
    }

    public boolean isLoaded() {
        return document != null;
    }

    public void setXPath(String path) throws OpcException {
        Element current = null;
        for (String step : path.split("/")) {
            if (step.isEmpty()) {
                continue;
            }
            int index = 1;
            if (step.endsWith("]") && step.indexOf('[') > 0) {
                index = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1));
                step = step.substring(0, step.indexOf('['));
            }
            Node n = current == null ? document : current;
            current = null;
            for (Node c = n.getFirstChild(); c != null && current == null; c = c.getNextSibling()) {
                if (c instanceof Element && (step.equals("*") || step.equals(c.getNodeName())
                        || step.equals(c.getLocalName())) && --index == 0) {
                    current = (Element) c;
                }
            }
            if (current == null) {
                throw new OpcException(271, "XPath not found: " + path);
            }
        }
        currentElement = current == null ? rootElement : new XmlNode(current);
        xpath = path;
    }

    /** The element names from the root down to the current element. */
    public Vector getParts() {
        Vector parts = new Vector();
        for (Node n = currentElement == null ? null : currentElement.element; n instanceof Element; n = n.getParentNode()) {
            parts.add(0, n.getNodeName());
        }
        return parts;
    }

    /** The child elements of the current element. */
    public Vector getXmlNodes() {
        Vector nodes = new Vector();
        for (XmlNode c = currentElement.getFirstChild(); c != null; c = c.getNextSibling()) {
            nodes.add(c);
        }
        return nodes;
    }

    /** The current element's attributes as "name=value" strings. */
    public Vector getXmlAttributes() {
        Vector attrs = new Vector();
        NamedNodeMap map = currentElement.element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr a = (Attr) map.item(i);
            attrs.add(a.getName() + "=" + a.getValue());
        }
        return attrs;
    }

    public String getXmlText() {
        return currentElement.getText();
    }

    public String getXmlPath() {
        return xpath;
    }

    public String getXmlNamespace() {
        return currentElement.getNamespace();
    }

    public String getXmlEncoding() {
        return document.getXmlEncoding();
    }

    public String getXmlVersion() {
        return document.getXmlVersion();
    }

    public String getXmlStandalone() {
        return document.getXmlStandalone() ? "yes" : "no";
    }
}
