package ValreTor;

import java.util.ArrayList;
import org.w3c.dom.Element;

/**
 * Ops salesforceadoCreateTable, salesforceadoAlterTable, salesforceadoDropTable (SYS_TABLES.RSD
 * POST, MERGE, DELETE): the statement (context attribute "query") changes the schema through the
 * Metadata API, at the session's server URL with /Soap/m/ for /Soap/c/. CREATE TABLE T makes the
 * custom object T__c (T when it ends in __c) labelled T, then its columns as custom fields
 * (buildCreateMetadataXml, built and checked before the object is made; a field the service
 * refuses deletes the object again); ALTER TABLE T (T__c unless the org has a table T) ADD makes
 * fields, ALTER TABLE DROP deletes them; the Admin profile is granted read and edit on each new
 * field (buildUpdateProfileXml). DROP TABLE deletes the object. A component the service refuses is
 * an error with its status code and message. The connection's kept describe of the table and its
 * table list are dropped.
 */
public class DdlCommand extends SalesforceOperation implements Operation {

	static final String NS = "http://soap.sforce.com/2006/04/metadata";

	@Override
	public void execute(OperationContext context) throws ChannelException {
		initialize(context);
		if (this.query == null) {
			throw new ChannelException("", "There is no CREATE, ALTER or DROP TABLE statement to run.");
		}
		ReportBase statement = this.query.getReport();
		String table = customName(statement.getObjectName());
		if (statement instanceof AlterTableStatement && ((SalesforceConnection) this.connection).getTables(null, null, statement.getObjectName(), null, null).length > 0) {
			table = statement.getObjectName();
		}
		ArrayList<String> fields = new ArrayList<String>();
		String dropTable = "<deleteMetadata xmlns=\"" + NS + "\"><type>CustomObject</type><fullNames>" + StringUtil.escapeXml(table) + "</fullNames></deleteMetadata>";
		if (statement instanceof CreateTableStatement) {
			String label = statement.getObjectName().substring(0, table.length() - 3);
			String columns = buildCreateMetadataXml(this.queryRunner.getCreateTableColumns(), table, fields);
			call("createMetadata", "<createMetadata xmlns=\"" + NS + "\"><metadata xsi:type=\"CustomObject\"><fullName>" + table + "</fullName><label>"
					+ StringUtil.escapeXml(label) + "</label><pluralLabel>" + StringUtil.escapeXml(label) + "</pluralLabel><nameField><label>"
					+ StringUtil.escapeXml(label) + " Name</label><type>Text</type></nameField><deploymentStatus>Deployed</deploymentStatus>"
					+ "<sharingModel>ReadWrite</sharingModel></metadata></createMetadata>");
			try {
				addFields(columns, fields);
			} catch (ChannelException e) {
				call("deleteMetadata", dropTable);
				throw e;
			}
		} else if (statement instanceof AlterTableStatement && this.queryRunner.getAlterTableSchema() == AlterTableSchema.ADD) {
			addFields(buildCreateMetadataXml(this.queryRunner.getAlterTableColumns(), table, fields), fields);
		} else if (statement instanceof AlterTableStatement) {
			StringBuilder names = new StringBuilder();
			for (CustomFieldSpec column : this.queryRunner.getAlterTableColumns()) {
				names.append("<fullNames>").append(StringUtil.escapeXml(table + "." + customName(column.name))).append("</fullNames>");
			}
			call("deleteMetadata", "<deleteMetadata xmlns=\"" + NS + "\"><type>CustomField</type>" + names + "</deleteMetadata>");
		} else {
			call("deleteMetadata", dropTable);
		}
		FieldMetadataProvider.forgetFields(this.connection, statement.getObjectName());
		((SalesforceConnection) this.connection).clearMetadataCache("All", table);
	}

	/** A custom object or field's API name: the name when it ends in __c, else the lower-cased name with __c (as buildCreateMetadataXml names fields). */
	private static String customName(String name) {
		return name.toLowerCase().endsWith("__c") ? name : name.toLowerCase() + "__c";
	}

	/** Makes the fields of the built createMetadata call and grants them to the Admin profile; none when there are no fields. */
	private void addFields(String columns, ArrayList<String> fields) throws ChannelException {
		if (fields.size() > 0) {
			call("createMetadata", columns);
			call("updateMetadata", buildUpdateProfileXml(fields));
		}
	}

	/** Sends one Metadata API call; throws the first component the service refused. */
	private void call(String method, String body) throws ChannelException {
		for (Element result : SoapOperation.call(this.context, NS, method, body, "")) {
			if (!"true".equals(SoapOperation.text(result, "success"))) {
				Element error = SoapOperation.children(result, "errors").get(0);
				throw new ChannelException(method, SoapOperation.text(error, "statusCode") + ": " + SoapOperation.text(result, "fullName") + ": "
						+ SoapOperation.text(error, "message"));
			}
		}
	}
}
