package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.w3c.dom.Element;

/**
 * GETs the XML at input "url" (header X-SFDC-Session from "session_id") and writes one row per
 * element at "repeatElementXPath" (its children's values); a reply at "errorElementXPath" throws
 * its exceptionMessage.
 */
public class XmlRequest implements Operation {

	@Override
	public void execute(OperationContext context) throws ChannelException {
		HttpRequest request = new HttpRequest(context.getSettings());
		request.setUrl(context.getInput("url"));
		request.setHeader("X-SFDC-Session", context.getInput("session_id"));
		ResultParser parser = new ResultParser();
		String reply;
		try {
			reply = parser.readResponse(new HttpConnection(request, false));
		} catch (BulkException e) {
			reply = parser.errorRequest();
		}
		try {
			Element root = SoapOperation.documentFactory().newDocumentBuilder().parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			String error = context.getInput("errorElementXPath");
			if (error != null && root.getLocalName().equals(error.substring(error.lastIndexOf('/') + 1))) {
				throw new ChannelException("Bulk", SoapOperation.text(root, "exceptionMessage"));
			}
			String repeat = context.getInput("repeatElementXPath");
			for (Element row : SoapOperation.children(root, repeat.substring(repeat.lastIndexOf('/') + 1))) {
				SoapOperation.flatten(row, "", context.createRow());
				context.writeRow();
			}
		} catch (ChannelException e) {
			throw e;
		} catch (Exception e) {
			throw new ChannelException("Bulk", "The reply could not be read: " + StringUtil.messageOf(e), e);
		}
	}
}
