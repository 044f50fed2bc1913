package ValreTor;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document loaded from text, read by simple paths: "/a/b/c" names the first element c in b
 * in the root a. Each step is compared with the element's name without its prefix, so
 * "/soapenv:Envelope/soapenv:Body" and "/Envelope/Body" both match a SOAP envelope's body.
 */
public class XmlDocument {

	private String text = null;
	private Element root = null;
	private Node selected = null;

	public void setNamespaceAware(boolean value) {
	}

	public void setBuildDom(boolean value) {
	}

	public void load(String xml) {
		text = xml;
		root = null;
	}

	public void parse() throws JsonException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
		} catch (Exception e) {
			throw new JsonException("xml", "Unable to parse the XML document: " + StringUtil.getMessage(e));
		}
	}

	/** Selects the element the path names; a path that names none throws. */
	public void setXPath(String path) throws JsonException {
		if (root == null) {
			parse();
		}
		String[] steps = path.replaceAll("^/+|/+$", "").split("/");
		Node node = localName(root).equals(stripPrefix(steps[0])) ? root : null;
		for (int i = 1; node != null && i < steps.length; i++) {
			Node next = null;
			for (Node n = node.getFirstChild(); n != null && next == null; n = n.getNextSibling()) {
				if (n instanceof Element && localName(n).equals(stripPrefix(steps[i]))) {
					next = n;
				}
			}
			node = next;
		}
		if (node == null) {
			throw new JsonException("xml", "The path " + path + " names no element of the document.");
		}
		selected = node;
	}

	/** The text of the selected element. */
	public String getText() {
		return selected == null ? null : selected.getTextContent();
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : stripPrefix(n.getNodeName());
	}

	private static String stripPrefix(String name) {
		return name.substring(name.indexOf(':') + 1);
	}
}
