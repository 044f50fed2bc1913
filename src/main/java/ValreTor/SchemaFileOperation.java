package ValreTor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ops salesforceadoCreateSchema and salesforceadoCreateReportSchema: write a table's schema file
 * (TableName.rsd, ReportName.rsd) into outputfolder, else the Location connection property, else
 * the working directory. Its columns are those of the SOQL query's select list (all the fields of
 * TableName's object without one) as the object's describe gives them, or the report reportid's
 * detail columns as its describe gives them; its GET runs the query (SYS_DATA.RSD's op) or the
 * report (GETCUSTOMREPORT.RSB's). One row: Result/Success, SchemaFile.
 */
public class SchemaFileOperation extends GetCustomReportOperation {
	private final boolean report;

	public SchemaFileOperation(boolean report) {
		this.report = report;
	}

	@Override
	public void execute(OperationContext context) throws ChannelException {
		initialize(context);
		String name = context.getInput(report ? "reportname" : "tablename");
		StringBuilder script = new StringBuilder("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">\n  <rsb:info title=\"")
				.append(StringUtil.escapeXml(name)).append("\" description=\"")
				.append(StringUtil.escapeXml(StringUtil.toNonNull(context.getInput(report ? "description" : "tabledescription")))).append("\">\n");
		if (report) {
			JsonObject describe = runReport(context, "/describe", null);
			JsonObject info = describe.getAsJsonObject("reportExtendedMetadata").getAsJsonObject("detailColumnInfo");
			for (JsonElement column : describe.getAsJsonObject("reportMetadata").getAsJsonArray("detailColumns")) {
				JsonObject c = info.getAsJsonObject(column.getAsString());
				String type = c.get("dataType").getAsString().toLowerCase();
				attr(script, column.getAsString(), type.matches("currency|double|percent") ? "double" : type.matches("int|boolean|date|datetime") ? type : "string",
						"", c.get("label").getAsString());
			}
			script.append("  </rsb:info>\n  <rsb:script method=\"GET\">\n    <rsb:set attr=\"reportid\" value=\"").append(StringUtil.escapeXml(context.getInput("reportid")))
					.append("\"/>\n    <rsb:set attr=\"operationname\" value=\"salesforceGetCustomReport\"/>\n")
					.append("    <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">\n      <rsb:push item=\"out\"/>\n    </rsb:call>\n  </rsb:script>\n");
		} else {
			String soql = StringUtil.toNonNull(context.getInput("soql"));
			String table = soql.matches("(?is).*\\bFROM\\s+\\w+.*") ? soql.replaceAll("(?is).*?\\bFROM\\s+(\\w+).*", "$1") : name;
			List<String> columns = soql.isBlank() ? null : new ArrayList<String>(Arrays.asList(soql.replaceAll("(?is)^\\s*SELECT\\s+(.*?)\\s+FROM\\s.*", "$1").split("\\s*,\\s*")));
			FieldInfo[] fields = FieldMetadataProvider.loadFieldsForTable(this.connection, table);
			for (String column : columns == null ? new ArrayList<String>() : columns) {
				attr(script, column, "string", "", column);
			}
			for (FieldInfo field : fields) {
				int at = columns == null ? 0 : indexOf(columns, field.getName());
				if (at >= 0) {
					String type = StringUtil.toNonNull(field.getAttribute("int_dstype")).replaceAll(".*:", "").toLowerCase();
					String attr = attr(new StringBuilder(), field.getName(), type.matches("boolean|int|double|date|datetime|time") ? type : "string",
							(field.isKey() ? " key=\"true\"" : "") + (field.isRestricted() ? " readonly=\"true\"" : "") + " columnsize=\"" + field.getLength() + "\"",
							StringUtil.toNonNull(StringUtil.defaultIfBlank(field.getDescription(), field.getAttribute("label")))).toString();
					if (columns == null) {
						script.append(attr);
					} else {
						int start = script.indexOf("    <attr name=\"" + StringUtil.escapeXml(columns.get(at)) + "\"");
						script.replace(start, script.indexOf("\n", start) + 1, attr);
					}
				}
			}
			script.append("  </rsb:info>\n  <rsb:script method=\"GET\">\n    <rsb:set attr=\"Table\" value=\"").append(StringUtil.escapeXml(table)).append("\"/>\n");
			if (!soql.isBlank()) {
				script.append("    <rsb:set attr=\"SOQL\" value=\"").append(StringUtil.escapeXml(soql)).append("\"/>\n");
			}
			script.append("    <rsb:push op=\"salesforceadoSelect\" input=\"_input\"/>\n  </rsb:script>\n");
		}
		// The Location property's default lies under %APPDATA%, the user's home where there is none.
		String folder = StringUtil.defaultIfBlank(context.getInput("outputfolder"), StringUtil.defaultIfBlank(this.connection.getValue("location"), "."));
		Path file = Paths.get(folder.replace("%APPDATA%", StringUtil.defaultIfBlank(System.getenv("APPDATA"), System.getProperty("user.home")))
				.replace('\\', File.separatorChar), name + ".rsd");
		try {
			Files.createDirectories(file.getParent());
			Files.write(file, script.append("</rsb:script>\n").toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new ChannelException(getOperationName(), "The file " + file + " could not be written: " + StringUtil.messageOf(e), e);
		}
		ResultHandler2 row = context.createRow();
		row.setValue(report ? "Success" : "Result", report ? "true" : "Success");
		row.setValue("SchemaFile", file.toAbsolutePath().toString());
		context.writeRow();
	}

	private static int indexOf(List<String> columns, String field) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(field)) {
				return i;
			}
		}
		return -1;
	}

	private static StringBuilder attr(StringBuilder script, String name, String type, String more, String description) {
		return script.append("    <attr name=\"").append(StringUtil.escapeXml(name)).append("\" xs:type=\"").append(type).append("\"").append(more)
				.append(" description=\"").append(StringUtil.escapeXml(description)).append("\"/>\n");
	}

	@Override
	public String getOperationName() {
		return report ? "salesforceadoCreateReportSchema" : "salesforceadoCreateSchema";
	}
}
