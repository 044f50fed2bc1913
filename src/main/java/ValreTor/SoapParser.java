package ValreTor;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document as events for an XmlContentListener. The text comes whole (input) or in
 * pieces (write); pieces are kept until the root element's end tag has arrived, then the document is
 * parsed and its events fired. While an element's start event runs, its attributes can be read.
 */
public class SoapParser extends XmlDocument {

	private XmlContentListener handler = null;
	private final StringBuilder pending = new StringBuilder();
	private String rootEnd = null;
	private Attributes attributes = null;

	public void setHandler(XmlContentListener handler) {
		this.handler = handler;
	}

	/** Loads and reads the XML text. */
	public void parse(String xml) throws JsonException {
		load(xml);
		parse();
	}

	public void setValidate(boolean value) {
	}

	/** Takes a "Name=value" configuration setting; none changes how this parser reads. */
	public void config(String setting) {
	}

	/** Parses a whole document. */
	public void input(String xml) throws JsonException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					attributes = atts;
					handler.onStartElement(uri, localName, qName, false);
					attributes = null;
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					handler.onEndElement(uri, localName, qName, false);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					handler.onCharacters(new String(ch, start, length));
				}
			});
		} catch (Exception e) {
			throw new JsonException("xml", "Unable to parse the XML document: " + StringUtil.getMessage(e));
		}
	}

	/** Takes the next piece of a document; the whole document is parsed once its root has ended. */
	public void write(char[] data, int offset, int length) throws JsonException {
		pending.append(data, offset, length);
		if (rootEnd == null) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([^?!/\\s>]+)").matcher(pending);
			if (m.find()) {
				rootEnd = "</" + m.group(1) + ">";
			}
		}
		int end = pending.length();
		while (end > 0 && Character.isWhitespace(pending.charAt(end - 1))) {
			end--;
		}
		if (rootEnd != null && end >= rootEnd.length() && pending.substring(end - rootEnd.length(), end).equals(rootEnd)) {
			String xml = pending.toString();
			pending.setLength(0);
			rootEnd = null;
			input(xml);
		}
	}

	public int getAttributeCount() {
		return attributes == null ? 0 : attributes.getLength();
	}

	/** The attribute's name without its prefix. */
	public String getAttributeName(int index) {
		return attributes.getLocalName(index);
	}

	public String getAttributeValue(int index) {
		return attributes.getValue(index);
	}

	/** Whether the loaded document has an element at the path (names as setXPath reads them). */
	public boolean exists(String path) {
		try {
			select(path);
			return true;
		} catch (JsonException e) {
			return false;
		}
	}

	/** Selects the element at the path in the loaded document. */
	public void select(String path) throws JsonException {
		if (!isLoaded()) {
			parse();
		}
		try {
			setXPath(path);
		} catch (OpcException e) {
			throw new JsonException("xml", e.getMessage());
		}
	}

	/** The selected element as XML text. */
	public String getXml() throws JsonException {
		try {
			javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			java.io.StringWriter out = new java.io.StringWriter();
			t.transform(new javax.xml.transform.dom.DOMSource(currentElement.element), new javax.xml.transform.stream.StreamResult(out));
			return out.toString();
		} catch (javax.xml.transform.TransformerException e) {
			throw new JsonException("xml", e.getMessage());
		}
	}
}
