package ValreTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The provider side of a connection: its properties, read by name whatever the name's case, and its
 * session with the service. login() is the SOAP login at LoginURL (the service's login host when
 * LoginURL is empty, its sandbox host with UseSandbox), with Password followed by SecurityToken;
 * the session id and the server URL the login gives are kept until logout().
 */
public class SalesforceConnection implements ConnectionContext, SchemaProvider {

	static final String NAMESPACE = "urn:enterprise.soap.sforce.com";

	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private String sessionId = null;
	private String serverUrl = null;
	private final SalesforceClient client = new SalesforceClient(this);
	private final JobCache jobCache = new JobCache();

	/** The one catalog and schema the service's tables are listed under. */
	static final String CATALOG = "ExampleCorp", SCHEMA = "Salesforce";
	/** describeGlobal's tables and describeSObject's columns, kept for the connection's life. */
	TableInfo[] tables = null;
	final Hashtable<String, FieldInfo[]> columns = new Hashtable<String, FieldInfo[]>();
	private BatchInfo lastBatch = null;
	/** The Logfile's logger, null without a Logfile. */
	private ConnectorLogger logger = null;

	public SalesforceConnection(Map<?, ?> properties) {
		for (Map.Entry<?, ?> e : properties.entrySet()) {
			if (e.getValue() instanceof String) {
				this.properties.put(e.getKey().toString().toLowerCase(), (String) e.getValue());
			}
		}
		if (!StringUtil.isBlank(getProperty("Logfile")))
			logger = new ConnectorLogger(LogWriter.open(getProperty("Logfile"), getProperty("MaxLogFileSize"),
					getIntValue("MaxLogFileCount", 0), getIntValue("Verbosity", 1)));
	}

	@Override
	public String getProperty(String name) {
		return properties.get(name.toLowerCase());
	}

	public int getIntValue(String name, int defaultValue) {
		return StringUtil.toInt(getProperty(name), defaultValue);
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtil.toBoolean(getProperty(name), defaultValue);
	}

	/** The connection's local tables (batch rows, per-row results). */
	public SalesforceClient getClient() {
		return client;
	}

	public JobCache getJobCache() {
		return jobCache;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/** The settings HttpConnection sends this connection's requests under. */
	Properties2 getHttpSettings() {
		InMemoryDataItem settings = new InMemoryDataItem();
		String[][] names = { { "timeout", "Timeout" }, { "proxy_server", "ProxyServer" }, { "proxy_port", "ProxyPort" },
				{ "proxy_user", "ProxyUser" }, { "proxy_password", "ProxyPassword" }, { "firewall_type", "FirewallType" },
				{ "firewall_server", "FirewallServer" }, { "firewall_port", "FirewallPort" } };
		for (String[] name : names) {
			if (getProperty(name[1]) != null) {
				try {
					settings.setValue(name[0], getProperty(name[1]));
				} catch (ProviderException e) {
					// an in-memory item takes every value
				}
			}
		}
		return settings;
	}

	/** The login endpoint: LoginURL, or the public login host, completed with the SOAP path of APIVersion. */
	String getLoginUrl() {
		String url = getProperty("LoginURL");
		if (StringUtil.isBlank(url)) {
			url = getBooleanProperty("UseSandbox", false) ? "https://test.salesforce.com" : "https://login.salesforce.com";
		}
		if (!url.contains("/services/Soap/")) {
			url = url.replaceAll("/+$", "") + "/services/Soap/c/" + StringUtil.defaultIfBlank(getProperty("APIVersion"), "40.0");
		}
		return url;
	}

	/**
	 * Logs in with User, Password and SecurityToken; a refused login throws with the service's fault
	 * text. With SSOLoginUrl the login is SSO instead; with OAuthAccessToken that token is the session
	 * at OAuthServerUrl (the enterprise URL GetOAuthAccessToken gives). InitiateOAuth (GETANDREFRESH,
	 * REFRESH) gets the token at login instead: by the refresh grant with OAuthRefreshToken, else (no
	 * OAuthAccessToken) by the code grant with OAuthVerifier when there is an OAuthClientId.
	 */
	public synchronized void login() throws ChannelException {
		if (!StringUtil.isBlank(getProperty("SSOLoginUrl"))) {
			ssoLogin();
			return;
		}
		if (!"OFF".equalsIgnoreCase(StringUtil.defaultIfBlank(getProperty("InitiateOAuth"), "OFF"))
				&& (!StringUtil.isBlank(getProperty("OAuthRefreshToken")) || StringUtil.isBlank(getProperty("OAuthAccessToken")) && !StringUtil.isBlank(getProperty("OAuthClientId")))) {
			SessionContext context = new SessionContext(this);
			context.setAttribute("refresh_token", getProperty("OAuthRefreshToken"));
			context.setAttribute("authmode", "WEB");
			(StringUtil.isBlank(getProperty("OAuthRefreshToken")) ? new SalesforceOAuth() : new RefreshSessionOperation()).execute((ServiceContext) context);
			ResultHandler2 token = context.rows.get(0);
			useToken(token.getValue("access_token"), token.getValue("instance_url"), token.getValue("id"));
			return;
		}
		if (!StringUtil.isBlank(getProperty("OAuthAccessToken"))) {
			sessionId = getProperty("OAuthAccessToken");
			serverUrl = getProperty("OAuthServerUrl");
			return;
		}
		SoapClient soap = new SoapClient(new SessionContext(this));
		soap.setEndpoint(getLoginUrl());
		soap.setNamespace(NAMESPACE);
		soap.setMethodName("login");
		soap.addFieldValue("username", StringUtil.toNonNull(getProperty("User")));
		soap.addFieldValue("password", StringUtil.toNonNull(getProperty("Password")) + StringUtil.toNonNull(getProperty("SecurityToken")));
		soap.setBinaryMode(true);
		soap.execute();
		XmlDocument reply = new XmlDocument();
		reply.load(soap.getResult());
		reply.parse();
		try {
			reply.setXPath("/Envelope/Body/loginResponse/result/serverUrl");
			String server = reply.getText();
			reply.setXPath("/Envelope/Body/loginResponse/result/sessionId");
			sessionId = reply.getText();
			serverUrl = server;
		} catch (OpcException e) {
			throw new ChannelException("login", "The login reply holds no session: " + e.getMessage());
		}
	}

	/**
	 * SSO: the identity provider at SSOLoginUrl vouches for User and Password (WS-Trust,
	 * PingFederateTokenClient), the SAML assertion is exchanged at SSOTokenUrl (LoginURL's token
	 * endpoint when empty) for an access token, and the token is the session at the instance's
	 * enterprise URL. SSOProperties ("name=value;...") are the identity provider's settings
	 * (IdpSystemScheme, IdpSystemUserName, ..., and Resource: the AppliesTo address, SSOTokenUrl when
	 * not given).
	 */
	private void ssoLogin() throws ChannelException {
		SessionContext context = new SessionContext(this);
		for (String p : StringUtil.split(StringUtil.toNonNull(getProperty("SSOProperties")), true, ";")) {
			if (p.indexOf('=') > 0) {
				context.setAttribute(p.substring(0, p.indexOf('=')).trim(), p.substring(p.indexOf('=') + 1).trim());
			}
		}
		String tokenUrl = StringUtil.defaultIfBlank(getProperty("SSOTokenUrl"), OAuthClient.host(getLoginUrl()) + "/services/oauth2/token");
		TokenClient idp = new PingFederateTokenClient(getProperty("SSOLoginUrl"), getProperty("User"), getProperty("Password"),
				StringUtil.defaultIfBlank(context.getParameter("Resource"), tokenUrl));
		OAuthClient client = OAuthClient.create(context);
		client.setTokenUrl(tokenUrl);
		client.requestToken(idp.requestToken(context));
		useToken(client.getAccessToken(), (String) client.getParams().get("instance_url"), (String) client.getParams().get("id"));
	}

	/** An OAuth access token as the session, at the instance's enterprise URL (the org's id is in the identity URL, <host>/id/<orgId>/<userId>). */
	private void useToken(String accessToken, String instanceUrl, String identityUrl) {
		String[] id = String.valueOf(identityUrl).split("/");
		serverUrl = instanceUrl + "/services/Soap/c/" + getApiVersion() + "/" + id[id.length - 2];
		sessionId = accessToken;
	}

	/** Ends the session at the service, if there is one: a session the service no longer knows is already ended. */
	public synchronized void logout() throws ChannelException {
		if (sessionId == null) {
			return;
		}
		jobCache.closeAll();
		SoapClient soap = new SoapClient(new SessionContext(this));
		soap.setEndpoint(serverUrl);
		soap.setNamespace(NAMESPACE);
		soap.setMethodName("logout");
		soap.setSoapHeader("<SessionHeader xmlns=\"" + NAMESPACE + "\"><sessionId>" + StringUtil.escapeXml(sessionId) + "</sessionId></SessionHeader>");
		soap.setBinaryMode(true);
		try {
			soap.execute();
		} catch (ChannelException e) {
			if (!StringUtil.messageOf(e).contains("INVALID_SESSION_ID"))
				throw e;
		} finally {
			sessionId = null;
			serverUrl = null;
		}
	}

	public List<String> getPropertyNames() {
		return new ArrayList<String>(properties.keySet());
	}

	/** A column's type name is the one its describe gave (string, double, int, boolean, date, datetime). */
	public DataTypeMapper getTypeMapper() {
		return field -> field.getAttribute("DataTypeName");
	}

	/** An option: the connection's property of its name, else ProviderConfig's value, else UnsetValue. */
	public Object getRawOption(ProviderOption option) {
		Object value = getProperty(option.name()) != null ? getProperty(option.name()) : ProviderConfig.INSTANCE.getValue(option);
		return value == null ? UnsetValue.INSTANCE : value;
	}

	public Object getOption(ProviderOption option) {
		Object value = getRawOption(option);
		return value instanceof UnsetValue ? null : value;
	}

	public String getOptionValue(ProviderOption option) {
		Object value = getOption(option);
		return value == null ? null : value.toString();
	}

	public String getString(ProviderOption option, String defaultValue) {
		return StringUtil.defaultIfNull(getOptionValue(option), defaultValue);
	}

	public boolean getBoolean(ProviderOption option, boolean defaultValue) {
		return StringUtil.toBoolean(getOptionValue(option), defaultValue);
	}

	/** Whether the driver's SQL capabilities name the feature. */
	public boolean supports(String feature) {
		return ("," + ProductInfo.getSqlCapabilities()).contains("," + feature.toLowerCase() + ",");
	}

	/** A message of a verbosity level (1 errors, 4 a query's parsing state) goes to the Logfile when Verbosity is at least that level. */
	public void log(String message, int level) {
		Logger.getLogger(SalesforceConnection.class.getName()).fine(message);
		if (logger != null && level <= getIntValue("Verbosity", 1))
			logger.log(level, "", message);
	}

	public Connector getConnector() {
		return null;
	}

	/** The driver keeps no replicate store. */
	public Object getReplicateStore() {
		return null;
	}

	/** The last INSERT/UPDATE/DELETE's table, statement and per-record outcomes (sys_identity). */
	public BatchInfo getLastBatch() {
		return lastBatch;
	}

	void setLastBatch(BatchInfo batch) {
		lastBatch = batch;
	}

	/**
	 * Forgets the described tables (cacheType All or Tables) or columns (All or TableColumns: of
	 * the table name, else of every table; the listed ones and the describes statements use); views
	 * and procedures are read from the scripts each time.
	 */
	public synchronized void clearMetadataCache(String cacheType, String name) {
		boolean all = StringUtil.isBlank(cacheType) || cacheType.equalsIgnoreCase("All");
		if (all || cacheType.equalsIgnoreCase("Tables"))
			tables = null;
		if ((all || cacheType.equalsIgnoreCase("TableColumns")) && StringUtil.isBlank(name))
			columns.clear();
		else if (all || cacheType.equalsIgnoreCase("TableColumns"))
			columns.remove(name.toLowerCase());
		if (all || cacheType.equalsIgnoreCase("TableColumns"))
			FieldMetadataProvider.forgetFields(this, name);
	}

	public String getDefaultCatalog() {
		return CATALOG;
	}

	public String getDefaultSchema() {
		return SCHEMA;
	}

	public String[] getCatalogs() {
		return new String[] { CATALOG };
	}

	public FieldDescriptor[] getSchemas(String catalog) {
		return matches(catalog, CATALOG) ? new FieldDescriptor[] { new FieldDescriptor(CATALOG, SCHEMA) } : new FieldDescriptor[0];
	}

	private static boolean matches(String filter, String name) {
		return filter == null || filter.equalsIgnoreCase(name);
	}

	/** Whether the table's listings show it: the Views property (a view's) or Tables (a table's) names it, or is empty. */
	public boolean isListed(TableInfo table) {
		String names = getProperty("VIEW".equals(table.getTableType()) ? "Views" : "Tables");
		for (String name : StringUtil.toNonNull(names).split(","))
			if (name.trim().equalsIgnoreCase(table.getTableName()))
				return true;
		return StringUtil.isBlank(names);
	}

	/**
	 * The service's objects as TableListing lists them (describeGlobal: those that can be queried,
	 * unless ExposeNonqueryable; their labels with UseDisplayNames), of the table (null: all) and
	 * TABLE among the types (null: any).
	 */
	public synchronized TableInfo[] getTables(String catalog, String schema, String table, TableListSettings settings, String[] tableTypes) throws JsonException {
		if (tables == null) {
			List<TableInfo> list = new ArrayList<TableInfo>();
			for (ResultHandler2 row : run(new TableListing(), null))
				list.add(new TableInfo(CATALOG, SCHEMA, row.getValue("tablename"), "TABLE", row.getValue("label")));
			tables = list.toArray(new TableInfo[0]);
		}
		List<TableInfo> result = new ArrayList<TableInfo>();
		for (TableInfo t : tables) {
			if (matches(catalog, CATALOG) && matches(schema, SCHEMA) && matches(table, t.getTableName()) && (tableTypes == null || Arrays.asList(tableTypes).contains("TABLE")))
				result.add(t);
		}
		if (settings != null && settings.sortTables)
			result.sort((a, b) -> a.getTableName().compareToIgnoreCase(b.getTableName()));
		return result.toArray(new TableInfo[0]);
	}

	/** The views: ScriptCatalog's table scripts other than the SYS_ ones (PickListValues, TableRelationships, ...). */
	public TableList getViews(String catalog, String schema, String table) throws JsonException {
		List<TableInfo> views = new ArrayList<TableInfo>();
		try {
			ScriptCatalog scripts = ScriptCatalog.getDefault();
			for (String name : scripts.getScriptNames()) {
				ScriptTemplate script = ScriptTemplate.load(scripts, name);
				String title = script.getInfo().get("title");
				if (name.toUpperCase().endsWith(".RSD") && !name.toUpperCase().startsWith("SYS_") && title != null && matches(catalog, CATALOG) && matches(schema, SCHEMA) && matches(table, title))
					views.add(new TableInfo(CATALOG, SCHEMA, title, "VIEW", script.getInfo().get("description")));
			}
		} catch (Exception e) {
			throw new JsonException("", e.getMessage(), e);
		}
		return new TableList(views.toArray(new TableInfo[0]));
	}

	public TableList getTablesAndViews(String catalog, String schema, String table, boolean includeSystemTables) throws JsonException {
		List<TableInfo> all = new ArrayList<TableInfo>(Arrays.asList(getTables(catalog, schema, table, null, null)));
		TableList views = getViews(catalog, schema, table);
		for (int i = 0; i < views.size(); i++)
			all.add(views.get(i));
		return new TableList(all.toArray(new TableInfo[0]));
	}

	/**
	 * The columns of the table (null: of every table and view): an object's fields from
	 * describeSObject, then the pseudo columns SOQL and ExternalIdColumn; a view's from its script.
	 */
	public FieldInfo[] getColumns(String catalog, String schema, String table, FieldInfoOptions options) throws JsonException {
		List<FieldInfo> result = new ArrayList<FieldInfo>();
		for (TableInfo t : getTables(catalog, schema, table, null, null))
			result.addAll(Arrays.asList(describe(t.getTableName())));
		TableList views = getViews(catalog, schema, table);
		for (int i = 0; i < views.size(); i++) {
			try {
				List<ResultRecord> attrs = ScriptTemplate.load(ScriptCatalog.getDefault(), views.get(i).getTableName().toUpperCase() + ".RSD").getColumns();
				for (ResultRecord attr : attrs) {
					String type = "boolean".equals(attr.get("xs:type")) ? "boolean" : "string";
					FieldInfo field = column(views.get(i).getTableName(), attr.getDisplayName(), type, type.equals("boolean") ? 1 : 2000, result.size() + 1);
					field.setAttribute("Description", attr.get("desc"));
					field.setAttribute("IsKey", attr.get("key"));
					result.add(field);
				}
			} catch (Exception e) {
				throw new JsonException("", e.getMessage(), e);
			}
		}
		return result.toArray(new FieldInfo[0]);
	}

	/** The table's columns (SchemaProvider's). */
	public FieldInfo[] getFields(String catalog, String schema, String table) throws JsonException {
		return getColumns(catalog, schema, table, null);
	}

	/** The table's columns (SchemaProvider's getFields). */
	@Override
	public FieldInfo[] getTableColumns(String catalog, String schema, String table) throws JsonException {
		return getColumns(catalog, schema, table, new FieldInfoOptions());
	}

	/** The primary key and the columns that refer to another table. */
	public ColumnMap getKeyColumns(String catalog, String schema, String table) throws JsonException {
		List<FieldInfo> keys = new ArrayList<FieldInfo>();
		for (FieldInfo field : getColumns(catalog, schema, table, new FieldInfoOptions())) {
			if (field.isKey() || !StringUtil.isNullOrEmpty(field.getReferences()))
				keys.add(field);
		}
		return new KeyedColumnMap(keys.toArray(new FieldInfo[0]));
	}

	/** Each object's indexes: one a field its describe marks indexed (isindexed), unique as it marks it (isunique), the key's the primary one. */
	public IndexList getIndexes(String catalog, String schema, String table) throws JsonException {
		List<IndexInfo> indexes = new ArrayList<IndexInfo>();
		for (TableInfo t : getTables(catalog, schema, table, null, null))
			for (FieldInfo f : describe(t.getTableName()))
				if (StringUtil.toBoolean(f.getAttribute("isindexed"), false))
					indexes.add(new IndexInfo(CATALOG, SCHEMA, t.getTableName(), (f.isKey() ? "PK_" : "IX_") + t.getTableName() + "_" + f.getName(), f.getName(),
							StringUtil.toBoolean(f.getAttribute("isunique"), false), f.isKey(), 1));
		return new IndexList(indexes.toArray(new IndexInfo[0]));
	}

	/** The stored procedures: ScriptCatalog's .RSB scripts, named by their rsb:info title; the hidden ones (SYS_*) only with includeSystem. */
	public ProcedureList getProcedures(String catalog, String schema, String procedure, boolean includeSystem) throws JsonException {
		List<ProcedureInfo> result = new ArrayList<ProcedureInfo>();
		for (ScriptTemplate script : procedures(catalog, schema, procedure))
			if (includeSystem || !StringUtil.toBoolean(script.getInfo().get("other:ishidden"), false))
				result.add(new ProcedureInfo(CATALOG, SCHEMA, procedureName(script), script.getInfo().get("description")));
		return new ProcedureList(result.toArray(new ProcedureInfo[0]));
	}

	/** A procedure's inputs (in), then its outputs (out), as its rsb:info lists them. */
	public ProcedureParameterList getProcedureParameters(String catalog, String schema, String procedure) throws JsonException {
		List<ProcedureParameterInfo> result = new ArrayList<ProcedureParameterInfo>();
		for (ScriptTemplate script : procedures(catalog, schema, procedure)) {
			int ordinal = 1;
			for (ResultRecord input : script.getInputs())
				result.add(new ProcedureParameterInfo(CATALOG, SCHEMA, procedureName(script), input, true, ordinal++));
			for (ResultRecord output : script.getOutputs())
				result.add(new ProcedureParameterInfo(CATALOG, SCHEMA, procedureName(script), output, false, ordinal++));
		}
		return new ProcedureParameterList(result.toArray(new ProcedureParameterInfo[0]));
	}

	/** A procedure's name: its rsb:info title without spaces (Upload Document: UploadDocument, the name EXEC takes). */
	private static String procedureName(ScriptTemplate script) {
		return StringUtil.toNonNull(script.getInfo().get("title")).replace(" ", "");
	}

	private List<ScriptTemplate> procedures(String catalog, String schema, String procedure) throws JsonException {
		List<ScriptTemplate> result = new ArrayList<ScriptTemplate>();
		try {
			ScriptCatalog scripts = ScriptCatalog.getDefault();
			for (String name : scripts.getScriptNames()) {
				ScriptTemplate script = name.toUpperCase().endsWith(".RSB") ? ScriptTemplate.load(scripts, name) : null;
				if (script != null && matches(catalog, CATALOG) && matches(schema, SCHEMA) && matches(procedure, procedureName(script)))
					result.add(script);
			}
		} catch (Exception e) {
			throw new JsonException("", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * An object's columns as SchemaColumnLoader lists them from describeSObject (address fields
	 * left out), then its pseudo columns: the inputs SYS_DATA.RSD declares beside Table.
	 */
	private FieldInfo[] describe(String table) throws JsonException {
		FieldInfo[] known = columns.get(table.toLowerCase());
		if (known != null)
			return known;
		List<FieldInfo> result = new ArrayList<FieldInfo>();
		for (ResultHandler2 row : run(new SchemaColumnLoader(), table)) {
			if (StringUtil.toBoolean(row.getValue("IsPseudoColumn"), false))
				continue;
			String type = row.getValue("datatype");
			FieldInfo field = column(table, row.getValue("columnname"), type, StringUtil.toInt(row.getValue("columnsize"), -1), result.size() + 1);
			for (String name : row.getNames())
				field.setAttribute(name, row.getValue(name));
			field.setAttribute("IsGeneratedColumn", row.getValue("isdbgenerated"));
			if (type.equals("double") || type.equals("int"))
				field.setAttribute("NumericPrecision", row.getValue("columnsize"));
			result.add(field);
		}
		try {
			for (ResultRecord input : ScriptTemplate.load(ScriptCatalog.getDefault(), "SYS_DATA.RSD").getInputs()) {
				if (!input.getDisplayName().equals("*") && !input.getDisplayName().equalsIgnoreCase("Table")) {
					FieldInfo field = column(table, input.getDisplayName(), "string", 2000, result.size() + 1);
					field.setAttribute("IsPseudoColumn", "true");
					field.setAttribute("Description", input.get("desc"));
					result.add(field);
				}
			}
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
		known = result.toArray(new FieldInfo[0]);
		columns.put(table.toLowerCase(), known);
		return known;
	}

	/** Runs the operation for the table (null: none) in a context of this connection; the rows it writes. */
	private List<ResultHandler2> run(Operation operation, String table) throws JsonException {
		SessionContext context = new SessionContext(this);
		try {
			ResultHandler2 inputs = context.createProperties();
			if (table != null)
				inputs.setValue("tableName", table);
			SalesforceOperation.execute(operation, context, inputs, null);
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
		return context.rows;
	}

	/** A column of the table, of the type a describe names (double, boolean, int, date, datetime, else string). */
	private static FieldInfo column(String table, String name, String dsType, int length, int ordinal) {
		int type = dsType.equals("double") ? Types.DOUBLE : dsType.equals("boolean") ? Types.BOOLEAN : dsType.equals("int") ? Types.INTEGER
				: dsType.equals("date") ? Types.DATE : dsType.equals("datetime") ? Types.TIMESTAMP : Types.VARCHAR;
		FieldInfo field = new FieldInfo(name, type, length);
		field.setAttribute("CatalogName", CATALOG);
		field.setAttribute("SchemaName", SCHEMA);
		field.setAttribute("TableName", table);
		field.setAttribute("Ordinal", String.valueOf(ordinal));
		field.setAttribute("DataTypeName", dsType);
		return field;
	}
}
