package ValreTor;

/** Op salesforceUploadJobDataV2: uploads the CSV data (input csvdata, or the file csvfilepath) to the Bulk v2 job of input jobid (or its contenturl); outputs Uploaded. */
public class UploadJobDataV2Operation extends BulkV2Operation {

	@Override
	protected String output() {
		return "Uploaded";
	}

	@Override
	protected String[] request(OperationContext context) throws ChannelException {
		String data = context.getInput("csvdata");
		if (StringUtil.isBlank(data) && !StringUtil.isBlank(context.getInput("csvfilepath"))) {
			try {
				data = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(context.getInput("csvfilepath"))), java.nio.charset.StandardCharsets.UTF_8);
			} catch (java.io.IOException e) {
				throw new ChannelException("UploadJobDataV2", "The file could not be read: " + StringUtil.messageOf(e), e);
			}
		}
		String job = StringUtil.isBlank(context.getInput("jobid")) ? StringUtil.toNonNull(context.getInput("contenturl")).replaceAll(".*/ingest/([^/]+)/.*", "$1")
				: context.getInput("jobid");
		return new String[] { "PUT", job + "/batches", "text/csv", data };
	}

	@Override
	public String getOperationName() {
		return "salesforceUploadJobDataV2";
	}
}
