package ValreTor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the Bulk API's XML replies (an XmlDocument, with paths relative to the selected element too): send parses a reply (and, with a listener, hands it each
 * element's text and end as onCharacters / onElementEnd); selectPath selects an element by an
 * absolute ("/jobInfo/id", "/" the root) or relative ("batchInfo[2]/state/", "../stateMessage/")
 * path, getValue gives its text and getNodeCount its child elements.
 */
public class BulkClient extends XmlDocument {

	private Object listener;
	private Document document;
	private Node current;

	public BulkClient(Object context, Object listener) {
		this.listener = listener;
	}

	public void setStreaming(boolean value) {
	}

	public void setListener(Object listener) {
		this.listener = listener;
	}

	@Override
	public void reset() {
		super.reset();
		document = null;
		current = null;
	}

	public void send(String xml) throws ChannelException {
		load(xml);
		parse();
		document = rootElement.element.getOwnerDocument();
		current = document.getDocumentElement();
		if (listener != null) {
			walk(document.getDocumentElement());
		}
	}

	private void walk(Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				walk((Element) n);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				((XmlContentListener) listener).onCharacters(n.getNodeValue());
			}
		}
		((ElementListener) listener).onElementEnd(element.getNamespaceURI(), element.getLocalName(), element.getNodeName(), element.getFirstChild() == null);
	}

	public void selectPath(String path) throws ChannelException {
		Node node = path.startsWith("/") ? document : current;
		boolean top = path.startsWith("/");
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("..")) {
				node = node.getParentNode();
				continue;
			}
			int index = 1;
			if (step.endsWith("]")) {
				index = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1));
				step = step.substring(0, step.indexOf('['));
			}
			Node found = null;
			for (Node c = node.getFirstChild(); c != null && found == null; c = c.getNextSibling()) {
				if (c instanceof Element && step.equals(c.getLocalName()) && --index == 0) {
					found = c;
				}
			}
			if (found == null) {
				throw new ChannelException("Bulk", "The reply holds no " + path + ".");
			}
			node = found;
			top = false;
		}
		current = top ? document.getDocumentElement() : node;
	}

	public String getValue() {
		return current == null ? null : current.getTextContent();
	}

	public int getNodeCount() {
		int count = 0;
		for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
			count += c instanceof Element ? 1 : 0;
		}
		return count;
	}
}
