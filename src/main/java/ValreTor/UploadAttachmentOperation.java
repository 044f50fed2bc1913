package ValreTor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.w3c.dom.Element;

/**
 * Ops salesforceadoUploadAttachment and salesforceadoUploadDocument: the SOAP create of one
 * Attachment (ParentId objectid, Name filename) or Document (FolderId folderid, Name name,
 * Description) per file: the base64data given, the file fullpath, or each file in folderpath; one
 * row per file: Id. A record the service refuses fails the call with its error.
 */
public class UploadAttachmentOperation extends SoapOperation {
	private final boolean document;

	public UploadAttachmentOperation(boolean document) {
		this.document = document;
	}

	@Override
	protected String method(OperationContext context) {
		return "create";
	}

	@Override
	protected String body(OperationContext context) throws ChannelException {
		String name = context.getInput(document ? "name" : "filename");
		List<File> files = new ArrayList<File>();
		if (!StringUtil.isBlank(context.getInput("fullpath"))) {
			files.add(new File(context.getInput("fullpath")));
		} else if (!StringUtil.isBlank(context.getInput("folderpath"))) {
			File[] listed = new File(context.getInput("folderpath")).listFiles(File::isFile);
			if (listed == null) {
				throw new ChannelException(getOperationName(), "The folder " + context.getInput("folderpath") + " could not be read.");
			}
			if (listed.length == 0 && (StringUtil.isBlank(context.getInput("base64data")) || StringUtil.isBlank(name))) {
				throw new ChannelException(getOperationName(), "The folder " + context.getInput("folderpath") + " holds no files.");
			}
			Arrays.sort(listed);
			files.addAll(Arrays.asList(listed));
		} else if (StringUtil.isBlank(context.getInput("base64data")) || StringUtil.isBlank(name)) {
			throw new ChannelException(getOperationName(), "FullPath, FolderPath or Base64Data with " + (document ? "Name" : "FileName") + " is required.");
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < Math.max(1, files.size()); i++) {
			String data = context.getInput("base64data");
			if (!files.isEmpty()) {
				try {
					data = Base64.getEncoder().encodeToString(Files.readAllBytes(files.get(i).toPath()));
				} catch (Exception e) {
					throw new ChannelException(getOperationName(), "The file " + files.get(i) + " could not be read: " + StringUtil.messageOf(e), e);
				}
			}
			String fileName = files.isEmpty() || (files.size() == 1 && !StringUtil.isBlank(name)) ? name : files.get(i).getName();
			body.append("<sObjects xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"").append(document ? "Document\">" : "Attachment\">")
					.append(document ? element("FolderId", context.getInput("folderid")) + element("Description", context.getInput("description"))
							: element("ParentId", context.getInput("objectid")))
					.append(element("Name", fileName)).append(element("Body", data)).append("</sObjects>");
		}
		return body.toString();
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		for (Element error : children(result, "errors")) {
			throw new ChannelException(text(error, "statusCode"), text(error, "statusCode") + ": " + text(error, "message"));
		}
		ResultHandler2 row = context.createRow();
		row.setValue("Id", text(result, "id"));
		context.writeRow();
	}

	@Override
	public String getOperationName() {
		return document ? "salesforceadoUploadDocument" : "salesforceadoUploadAttachment";
	}
}
