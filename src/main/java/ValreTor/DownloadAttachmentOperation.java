package ValreTor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import org.w3c.dom.Element;

/**
 * Op salesforceadoDownloadAttachment: the attachments of the record objectid (only the one of input
 * id or name, when given) saved under localpath (the working directory by default); one row per
 * file: FileName, FullPath.
 */
public class DownloadAttachmentOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "query";
	}

	@Override
	protected String body(OperationContext context) {
		String soql = "SELECT Id, Name, Body FROM Attachment WHERE ParentId = " + SoqlQueryBuilder.quoteSoqlString(StringUtil.toNonNull(context.getInput("objectid")));
		if (!StringUtil.isBlank(context.getInput("id"))) {
			soql += " AND Id = " + SoqlQueryBuilder.quoteSoqlString(context.getInput("id"));
		}
		if (!StringUtil.isBlank(context.getInput("name"))) {
			soql += " AND Name = " + SoqlQueryBuilder.quoteSoqlString(context.getInput("name"));
		}
		return element("queryString", soql);
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		for (Element record : children(result, "records")) {
			String name = text(record, "Name");
			Path file = Paths.get(StringUtil.defaultIfBlank(context.getInput("localpath"), "."), Paths.get(name).getFileName().toString());
			try {
				Files.write(file, Base64.getMimeDecoder().decode(StringUtil.toNonNull(text(record, "Body"))));
			} catch (Exception e) {
				throw new ChannelException("DownloadAttachment", "The file " + file + " could not be written: " + StringUtil.messageOf(e), e);
			}
			ResultHandler2 row = context.createRow();
			row.setValue("FileName", name);
			row.setValue("FullPath", file.toAbsolutePath().toString());
			context.writeRow();
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceadoDownloadAttachment";
	}
}
