package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the operations that make one call of the service's SOAP enterprise API with the
 * session of their inputs ("serverurl", "sessionid"; the connection's own when not given) and
 * write each "result" of the reply as a row: nested elements flattened as parent_child
 * (errors_statuscode), repeated elements as repeated values.
 */
public abstract class SoapOperation implements Operation {

	static final String NS = "urn:enterprise.soap.sforce.com";

	/** The call's method name. */
	protected abstract String method(OperationContext context);

	/** The method element's content. */
	protected abstract String body(OperationContext context) throws ChannelException;

	@Override
	public void execute(OperationContext context) throws ChannelException {
		String body = body(context);
		for (Element result : call(context, NS, method(context), body.startsWith("<" + method(context) + " ") ? body
				: "<" + method(context) + " xmlns=\"" + NS + "\">" + body + "</" + method(context) + ">", headers(context))) {
			writeRow(context, result);
		}
	}

	/** SOAP headers beside the session's. */
	protected String headers(OperationContext context) {
		return "";
	}

	/** Writes one result of the reply as a row. */
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		ResultHandler2 row = context.createRow();
		flatten(result, "", row);
		context.writeRow();
	}

	/**
	 * Sends the call (the whole method element) to the API of the namespace (NS, or the Metadata
	 * API's at the session's /Soap/m/ URL) and returns the reply's result elements.
	 */
	static List<Element> call(OperationContext context, String ns, String method, String methodXml, String headers) throws ChannelException {
		String serverUrl = context.getInput("serverurl");
		String sessionId = context.getInput("sessionid");
		if (StringUtil.isBlank(serverUrl) || StringUtil.isBlank(sessionId)) {
			ResultHandler2 session = context.createProperties();
			SessionHelper.prepareSession(context, session);
			serverUrl = session.getProperty("serverurl");
			sessionId = session.getProperty("sessionid");
		}
		SoapClient soap = new SoapClient(context);
		if (!NS.equals(ns)) {
			serverUrl = serverUrl.replace("/Soap/c/", "/Soap/m/");
			soap.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		}
		soap.setEndpoint(serverUrl);
		soap.setNamespace(ns);
		soap.setMethodName(method);
		soap.setSoapHeader("<SessionHeader xmlns=\"" + ns + "\"><sessionId>" + StringUtil.escapeXml(sessionId) + "</sessionId></SessionHeader>" + headers);
		soap.setSoapBody(methodXml);
		soap.setBinaryMode(true);
		soap.execute();
		List<Element> results = new ArrayList<Element>();
		try {
			Element env = documentFactory().newDocumentBuilder().parse(new ByteArrayInputStream(soap.getResult().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			for (Element body : children(env, "Body")) {
				for (Element response : children(body, null)) {
					results.addAll(children(response, "result"));
				}
			}
		} catch (Exception e) {
			throw new ChannelException(method, "The reply could not be read: " + StringUtil.messageOf(e), e);
		}
		return results;
	}

	/** A namespace-aware DOM parser factory that loads no external entity or DTD. */
	static DocumentBuilderFactory documentFactory() throws ParserConfigurationException {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return f;
	}

	static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** Puts each leaf under the element into the item, named by its path below the element. */
	static void flatten(Element element, String prefix, ResultHandler2 item) throws ProviderException {
		for (Element child : children(element, null)) {
			String name = prefix + child.getLocalName();
			if (children(child, null).isEmpty()) {
				item.addValue(name, "true".equals(child.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : child.getTextContent());
			} else {
				flatten(child, name + "_", item);
			}
		}
	}

	/** The text of the element's first child of that name; null when it has none or it is nil. */
	static String text(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() || "true".equals(list.get(0).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) ? null : list.get(0).getTextContent();
	}

	/** An element of the enterprise API with escaped text, none when the value is blank. */
	static String element(String name, String value) {
		return StringUtil.isBlank(value) ? "" : "<" + name + ">" + StringUtil.escapeXml(value) + "</" + name + ">";
	}
}
