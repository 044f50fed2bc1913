package ValreTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Op salesforceJobRecordResultsV2: the records of the Bulk v2 job jobid in recordstate successful,
 * failed (default) or unprocessed, one row each: the reply's columns (sf__Id as Id, sf__Created,
 * sf__Error, the record's own), RowFromOriginalCSV (the record as uploaded), JobId, RecordState and
 * ColumnDelimiter (the job's, COMMA by default: the reply is written with it).
 */
public class JobRecordResultsV2Operation extends BulkV2Operation {

	private static final List<String> DELIMITERS = Arrays.asList("COMMA", "TAB", "PIPE", "SEMICOLON", "CARET", "BACKQUOTE");

	private static String state(OperationContext context) {
		return StringUtil.defaultIfBlank(context.getInput("recordstate"), "Failed");
	}

	@Override
	protected String[] request(OperationContext context) {
		String state = state(context).toLowerCase().replaceAll("(results|records)$", "");
		return new String[] { "GET", context.getInput("jobid") + "/" + state + (state.equals("unprocessed") ? "records" : "Results") + "/", null, null };
	}

	@Override
	void writeRows(OperationContext context, String reply) throws ChannelException {
		String delimiter = StringUtil.defaultIfBlank(context.getInput("columndelimiter"), "COMMA").toUpperCase();
		String d = String.valueOf(",\t|;^`".charAt(Math.max(0, DELIMITERS.indexOf(delimiter))));
		List<List<String>> records = csv(reply, d.charAt(0));
		for (int i = 1; i < records.size(); i++) {
			ResultHandler2 out = context.createRow();
			List<String> original = new ArrayList<String>();
			for (int c = 0; c < records.get(0).size() && c < records.get(i).size(); c++) {
				String name = records.get(0).get(c), value = records.get(i).get(c);
				out.setValue(name.replace("sf__", ""), value.isEmpty() ? null : value);
				if (!name.startsWith("sf__")) {
					original.add(value.contains(d) || value.contains("\"") || value.contains("\n") ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
				}
			}
			out.setValue("RowFromOriginalCSV", String.join(d, original));
			out.setValue("JobId", context.getInput("jobid"));
			out.setValue("RecordState", state(context));
			out.setValue("ColumnDelimiter", delimiter);
			context.writeRow();
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceJobRecordResultsV2";
	}
}
