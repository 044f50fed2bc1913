package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

/**
 * Ops salesforceadoCreateTable, salesforceadoAlterTable, salesforceadoDropTable (SYS_TABLES.RSD
 * POST, MERGE, DELETE): the statement (context attribute "query") changes the schema through the
 * Metadata API, at the session's server URL with /Soap/m/ for /Soap/c/. CREATE TABLE T makes the
 * custom object T__c (T when it ends in __c), then its columns as custom fields
 * (buildCreateMetadataXml); ALTER TABLE ADD makes fields, ALTER TABLE DROP deletes them; the Admin
 * profile is granted read and edit on each new field (buildUpdateProfileXml). DROP TABLE deletes
 * the object. A component the service refuses is an error with its status code and message. The
 * connection's kept describe of the table is dropped.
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
		ArrayList<String> fields = new ArrayList<String>();
		if (statement instanceof CreateTableStatement) {
			String label = table.substring(0, table.length() - 3);
			call("createMetadata", "<createMetadata xmlns=\"" + NS + "\"><metadata xsi:type=\"CustomObject\"><fullName>" + table + "</fullName><label>"
					+ StringUtil.escapeXml(label) + "</label><pluralLabel>" + StringUtil.escapeXml(label) + "</pluralLabel><nameField><label>"
					+ StringUtil.escapeXml(label) + " Name</label><type>Text</type></nameField><deploymentStatus>Deployed</deploymentStatus>"
					+ "<sharingModel>ReadWrite</sharingModel></metadata></createMetadata>");
			addFields(this.queryRunner.getCreateTableColumns(), table, fields);
		} else if (statement instanceof AlterTableStatement && this.queryRunner.getAlterTableSchema() == AlterTableSchema.ADD) {
			addFields(this.queryRunner.getAlterTableColumns(), statement.getObjectName(), fields);
		} else if (statement instanceof AlterTableStatement) {
			StringBuilder names = new StringBuilder();
			for (CustomFieldSpec column : this.queryRunner.getAlterTableColumns()) {
				names.append("<fullNames>").append(StringUtil.escapeXml(statement.getObjectName() + "." + customName(column.name))).append("</fullNames>");
			}
			call("deleteMetadata", "<deleteMetadata xmlns=\"" + NS + "\"><type>CustomField</type>" + names + "</deleteMetadata>");
		} else {
			call("deleteMetadata", "<deleteMetadata xmlns=\"" + NS + "\"><type>CustomObject</type><fullNames>" + StringUtil.escapeXml(table)
					+ "</fullNames></deleteMetadata>");
		}
		FieldMetadataProvider.forgetFields(this.connection, statement.getObjectName());
		FieldMetadataProvider.forgetFields(this.connection, table);
	}

	/** A custom object or field's API name: the name when it ends in __c, else the lower-cased name with __c (as buildCreateMetadataXml names fields). */
	private static String customName(String name) {
		return name.toLowerCase().endsWith("__c") ? name : name.toLowerCase() + "__c";
	}

	private void addFields(ColumnList<CustomFieldSpec> columns, String table, ArrayList<String> fields) throws ChannelException {
		if (columns.size() > 0) {
			call("createMetadata", buildCreateMetadataXml(columns, table, fields));
			call("updateMetadata", buildUpdateProfileXml(fields));
		}
	}

	/** Sends one Metadata API call; throws the first component the service refused. */
	private void call(String method, String body) throws ChannelException {
		ResultHandler2 session = this.context.createProperties();
		SessionHelper.prepareSession(this.context, session);
		SoapClient soap = new SoapClient(this.context);
		soap.setEndpoint(session.getProperty("serverurl").replace("/Soap/c/", "/Soap/m/"));
		soap.setNamespace(NS);
		soap.addNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		soap.setMethodName(method);
		soap.setSoapHeader("<SessionHeader xmlns=\"" + NS + "\"><sessionId>" + StringUtil.escapeXml(session.getProperty("sessionid")) + "</sessionId></SessionHeader>");
		soap.setSoapBody(body);
		soap.setBinaryMode(true);
		soap.execute();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(soap.getResult().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			for (Element body2 : SoapOperation.children(env, "Body")) {
				for (Element response : SoapOperation.children(body2, null)) {
					for (Element result : SoapOperation.children(response, "result")) {
						if (!"true".equals(SoapOperation.text(result, "success"))) {
							Element error = SoapOperation.children(result, "errors").get(0);
							throw new ChannelException(method, SoapOperation.text(error, "statusCode") + ": " + SoapOperation.text(result, "fullName") + ": "
									+ SoapOperation.text(error, "message"));
						}
					}
				}
			}
		} catch (ChannelException e) {
			throw e;
		} catch (Exception e) {
			throw new ChannelException(method, "The reply could not be read: " + StringUtil.messageOf(e), e);
		}
	}
}
