package ValreTor;

/**
 * Op salesforceadoDownloadDocument: the documents (only those of input id, name or folderid, when
 * given) saved under localpath (the working directory by default); one row per file: FileName,
 * FullPath.
 */
public class DownloadDocumentOperation extends DownloadAttachmentOperation {

	@Override
	protected String body(OperationContext context) {
		String soql = "SELECT Id, Name, Body FROM Document";
		String and = " WHERE ";
		for (String field : new String[] { "Id", "Name", "FolderId" }) {
			if (!StringUtil.isBlank(context.getInput(field))) {
				soql += and + field + " = " + SoqlQueryBuilder.quoteSoqlString(context.getInput(field));
				and = " AND ";
			}
		}
		return element("queryString", soql);
	}

	@Override
	public String getOperationName() {
		return "salesforceadoDownloadDocument";
	}
}
