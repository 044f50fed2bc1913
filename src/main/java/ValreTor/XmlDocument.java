package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * An XML document loaded from text: XmlDocument2 (the one DOM reader) under the names SoapClient
 * and the login use. Paths such as "/soapenv:Envelope/soapenv:Body/soapenv:Fault/faultstring" name
 * elements by their written or local names (see XmlDocument2.setXPath).
 */
public class XmlDocument extends XmlDocument2 {

	private String text = null;

	public XmlDocument() {
		super(null, null);
	}

	public void setNamespaceAware(boolean value) {
	}

	public void load(String xml) {
		text = xml;
		reset();
	}

	public void parse() throws JsonException {
		try {
			parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		} catch (OpcException e) {
			throw new JsonException("xml", e.getMessage());
		}
	}

	/** The text of the element setXPath selected. */
	public String getText() {
		return getXmlText();
	}
}
