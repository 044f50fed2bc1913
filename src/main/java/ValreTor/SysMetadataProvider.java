/*
 * Serves the read-only sys_* metadata tables over a SalesforceConnection: catalogs, schemas,
 * tables, views, columns, keys, indexes, procedures, connection properties, SQL info, query stats,
 * sync status, identity, options and product information. getSysTableColumns supplies each table's
 * column layout. Each layout is built once into a static cache under a shared lock, with
 * configured custom columns appended. executeMetadataQuery binds that layout to the SELECT, reads
 * catalog, schema, table and column values from the WHERE clause or bound parameters, and
 * dispatches by table name to a row builder. The row builders ask the connection for metadata,
 * narrow it with the pattern filters that executeMetadataQuery stores in instance fields just
 * before calling them, and return Properties2 rows wrapped in a ListResultReader.
 */
package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SysMetadataProvider extends BaseMetadataProvider implements MetadataProvider {
	/**
	 * Static monitor shared by every instance. Each get...Table method builds its cache inside it,
	 * so the lazy one-time setup of the static lists below runs under one lock.
	 */
	private static Object lock = new Object();

	/**
	 * Column layouts of the sys_* tables, one list per table, static so that every provider shares
	 * them. Each stays null until its get...Table method first runs and is never rebuilt after
	 * that. Configuration read during that first build, such as custom columns, therefore stays
	 * fixed for the life of the process.
	 */
	private static List<FieldInfo> catalogsCache;
	private static List<FieldInfo> schemasCache;
	private static List<FieldInfo> tablesViewsCache;
	private static List<FieldInfo> tablesCache;
	private static List<FieldInfo> viewsCache;
	private static List<FieldInfo> tableColumnsCache;
	private static List<FieldInfo> viewColumnsCache;
	private static List<FieldInfo> proceduresCache;
	private static List<FieldInfo> procedureParametersCache;
	private static List<FieldInfo> keyColumnsCache;
	private static List<FieldInfo> connectionPropsCache;
	private static List<FieldInfo> sqlInfoCache;
	private static List<FieldInfo> queryStatsCache;
	private static List<FieldInfo> syncStatusCache;
	private static List<FieldInfo> identityCache;
	private static List<FieldInfo> indexesCache;
	private static List<FieldInfo> optionsCache;
	private static List<FieldInfo> informationCache;

	/**
	 * Custom column mappings parsed from the CustomizedSys* options and loaded lazily by the
	 * load... methods. Each entry adds an output column named by alias, whose value comes from the
	 * metadata object's attribute named by source. Null means the list is not loaded yet; an unset
	 * option gives an empty list.
	 */
	private static List<ColumnMapping> customTableColumns;
	private static List<ColumnMapping> customViewColumns;
	private static List<ColumnMapping> customTables;
	private static List<ColumnMapping> customViews;
	private static List<ColumnMapping> customTablesViews;

	/**
	 * Modes for getColumnRows. Values of COLUMNS_PRIMARY_KEYS and above make it fetch key columns
	 * instead of all columns, so the numeric order matters. executeMetadataQuery passes the
	 * literals 1, 2, 3 and 4, which equal these constants.
	 */
	private static final int COLUMNS_ALL = 1;
	private static final int COLUMNS_PRIMARY_KEYS = 2;
	private static final int COLUMNS_KEYS = 3;
	private static final int COLUMNS_FOREIGN_KEYS = 4;

	private static String foreignKeyNameFormat = "FK_{0}_{1}_REF_{2}_{3}";

	/**
	 * Per-query name filters, set in executeMetadataQuery and read by the row builders. A value
	 * compared with = arrives escaped by nameFilter, while a LIKE pattern arrives unchanged and is
	 * applied later through the lists' filter call. Null means no filter on that column.
	 */
	private String schemaFilter;
	private String tableFilter;
	private String columnFilter;
	private String procedureFilter;

	/**
	 * Set only when the connection given is a SalesforceConnection. Otherwise it and typeMapper
	 * stay null, and every method that reads connection needs it set.
	 */
	private SalesforceConnection connection;
	/**
	 * Optional type-name mapper, captured once in the constructor. getColumnRows consults it
	 * before falling back to the default SqlTypes name.
	 */
	private DataTypeMapper typeMapper;

	/**
	 * Hands the connection to the base provider with a null second argument, then keeps a typed
	 * reference and its type mapper. parseCustomMappings calls this with null only to get an
	 * enclosing instance for ColumnMapping.
	 */
	public SysMetadataProvider(ConnectionInfo connection) {
		super(connection, null);
		if (connection instanceof SalesforceConnection) {
			this.connection = (SalesforceConnection)connection;
			this.typeMapper = this.connection.getTypeMapper();
		}
	}

	@Override
	public void setConnection(ConnectionInfo connection) {
		// Replaces only the connection reference; typeMapper keeps the value captured in the
		// constructor. A connection of another type is ignored, so the previous one stays in
		// place.
		if (connection instanceof SalesforceConnection)
			this.connection = (SalesforceConnection)connection;
	}

	@Override
	public QueryExecutor createCursor(QueryCommand command) throws Exception {
		return new MetadataQueryExecutor(command);
	}

	@Override
	public ConnectionInfo getConnection() {
		return connection;
	}

	@Override
	public ProviderSettings getSettings() {
		return connection.getSettings();
	}

	/**
	 * Matches a sys_* table name, case-insensitively, to its cached column layout and returns it
	 * as an array; catalog and schema are not consulted. sys_connection_properties is accepted as
	 * a second name for sys_connection_props. Any other name throws a JsonException naming the
	 * table, so executeMetadataQuery fails before fetching rows.
	 */
	@Override
	public FieldInfo[] getSysTableColumns(String catalog, String schema, String table) throws Exception {
		ColumnMap colColumns = null;

		if (JsonUtil.equalsIgnoreCase("sys_catalogs", table))
			colColumns = getCatalogsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_schemas", table))
			colColumns = getSchemasTable();

		else if (JsonUtil.equalsIgnoreCase("sys_tables", table))
			colColumns = getTablesTable();

		else if (JsonUtil.equalsIgnoreCase("sys_views", table))
			colColumns = getViewsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_tablesviews", table))
			colColumns = getTablesViewsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_tablecolumns", table))
			colColumns = getTableColumnsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_viewcolumns", table))
			colColumns = getViewColumnsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_procedures", table))
			colColumns = getProceduresTable();

		else if (JsonUtil.equalsIgnoreCase("sys_procedureparameters", table))
			colColumns = getProcedureParametersTable();

		else if (JsonUtil.equalsIgnoreCase("sys_keycolumns", table))
			colColumns = getKeyColumnsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_connection_props", table) || JsonUtil.equalsIgnoreCase("sys_connection_properties", table))
			colColumns = getConnectionPropsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_sqlinfo", table))
			colColumns = getSqlInfoTable();

		else if (JsonUtil.equalsIgnoreCase("sys_querystats", table))
			colColumns = getQueryStatsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_syncstatus", table))
			colColumns = getSyncStatusTable();

		else if (JsonUtil.equalsIgnoreCase("sys_identity", table))
			colColumns = getIdentityTable();

		else if (JsonUtil.equalsIgnoreCase("sys_indexes", table))
			colColumns = getIndexesTable();

		else if (JsonUtil.equalsIgnoreCase("sys_options", table))
			colColumns = getOptionsTable();

		else if (JsonUtil.equalsIgnoreCase("sys_information", table))
			colColumns = getInformationTable();

		else {
			throw new JsonException("", Localizer.localize("The table [{0}] does not exist.", new Object[]{table}));
		}

		// Each get...Table call returns a new ColumnMap built over a fresh array copied from the
		// static list.
		return colColumns.toArray();
	}

	/**
	 * Runs a SELECT against one sys_* table. It rejects other statement kinds and binds the
	 * table's cached layout to the query. For schema-only requests it returns an empty reader;
	 * otherwise it evaluates the WHERE clause and builds rows with the matching row builder.
	 * Filter values come from WHERE criteria on columns such as SchemaName or TableName, resolved
	 * through the parameter collection when a criterion is a parameter reference.
	 */
	@Override
	public ResultReader executeMetadataQuery(QueryCommand command, ParameterCollection parameterValues, int options) throws Exception {
		SqlStatement select = command.getStatement();

		if (select.getSelect() == null) {
			// A statement without a SELECT part, such as an INSERT or UPDATE, is refused with a
			// 400 error before anything is read.
			throw SqlErrors.create(400, Localizer.localize("Only SELECT queries can be executed on metadata tables."));
		}

		SelectStatement criteria = select.getSelect();
		Row tableFullName = criteria.getTable();
		// Maps the lowercased table name to its column layout; the resolver and the data source
		// set below look columns up through it.
		Hashtable<String, ColumnMap> cache = new Hashtable();

		// A missing or empty table name skips binding entirely, leaving the criteria without a
		// data source.
		if (tableFullName != null && !JsonUtil.isNullOrEmpty(tableFullName.getTableName())) {
			FieldInfo[] columns = getSysTableColumns(tableFullName.getCatalogName(), tableFullName.getSchemaName(), tableFullName.getTableName());

			// The key is the name as written in the query, lowercased, so SYS_Tables is stored as
			// sys_tables.
			if (!JsonUtil.isNullOrEmpty(criteria.getTableName()))
				cache.put(criteria.getTableName().toLowerCase(), new ColumnMap(columns));

			MetadataQueryResolver sqlQuery = new MetadataQueryResolver(connection);
			// Resolving must come after the cache is filled, because the resolver is handed the
			// cache that holds the column definitions.
			sqlQuery.resolve(select, cache);

			criteria.setDataSource(new db(connection, sqlQuery, tableFullName.getCatalogName(), tableFullName.getSchemaName(), tableFullName.getTableName(), cache));
		}

		// A schema-only request needs just the column layout, which the criteria now carries, so
		// no metadata call is made.
		if (ExecuteOptions.isSchemaOnly(options))
			return new ListResultReader(new ArrayList(), criteria, connection, null);

		String catalog = null;
		String schema = null;
		String table = null;
		String column = null;
		boolean isPublic = false;

		// retrieve all optional parameter values that were specified in the select criteria
		// use the parameters passed in if none are found in the criteria
		isPublic = Boolean.valueOf(JsonUtil.toBoolean(getParameterValue(criteria, "IsPseudoColumn", parameterValues), false)).booleanValue();
		// IsPseudoColumn, read just above, defaults to false when absent. CatalogName is taken
		// verbatim. The three name filters go through getValueOrAlias with alias matching on and
		// then through nameFilter, so names compared with = are escaped and LIKE patterns pass
		// unchanged.
		catalog = getParameterValue(criteria, "CatalogName", parameterValues);
		schemaFilter = nameFilter(criteria, "SchemaName", getValueOrAlias(criteria, "SchemaName", parameterValues, true));
		tableFilter = nameFilter(criteria, "TableName", getValueOrAlias(criteria, "TableName", parameterValues, true));
		columnFilter = nameFilter(criteria, "ColumnName", getValueOrAlias(criteria, "ColumnName", parameterValues, true));

		// receives the unescaped value of a filter that is not a pattern (nameFilter escapes an = value's % and _)
		StringBuilder builder = new StringBuilder();
		// With no filter, the plain parameter value is used. With a LIKE pattern, the exact name
		// is null, so the connection returns everything and the pattern is applied later.
		// Otherwise the builder's unescaped text becomes the exact name. Example: WHERE TableName
		// = 'Account' gives table Account, while TableName LIKE 'Acc%' gives table null and
		// tableFilter Acc%.
		schema = (schemaFilter == null) ? getParameterValue(criteria, "SchemaName", parameterValues) : (JsonUtil.isPattern(schemaFilter, builder) ? null : builder.toString());
		table = (tableFilter == null) ? getParameterValue(criteria, "TableName", parameterValues) : (JsonUtil.isPattern(tableFilter, builder) ? null : builder.toString());
		column = (columnFilter == null) ? getParameterValue(criteria, "ColumnName", parameterValues) : (JsonUtil.isPattern(columnFilter, builder) ? null : builder.toString());

		// Evaluated once. Rows are fetched only when there is no WHERE clause, or when the result
		// is non-null and does not equal Boolean false. So a clause that evaluates to false, such
		// as 1 = 0, yields an empty result without any metadata call.
		ExpressionValue match = (criteria.getWhere() == null) ? null : criteria.getWhere().evaluate();

		// retrieve the recordset if the WHERE clause is null or evaluates to true; otherwise return an empty resultset
		List<Properties2> result = null;
		if (criteria.getWhere() == null || (match != null && !match.equals(Boolean.valueOf(false)))) {
			// sys_catalogs is filled from the connection's catalog list. sys_schemas is filled
			// from its schema list, restricted by the CatalogName value when one is given.
			if (JsonUtil.equalsIgnoreCase("sys_catalogs", criteria.getTableName())) {
				result = getSchemaRows();
			} else if (JsonUtil.equalsIgnoreCase("sys_schemas", criteria.getTableName())) {
				result = getCatalogRows(catalog);
			} else if (JsonUtil.equalsIgnoreCase("sys_tables", criteria.getTableName())) {
				// TableType may be given more than once, so getParameterValues returns an array,
				// or null when it is absent. The table custom mappings add extra columns to each
				// row.
				result = getTableRows(catalog, schema, table, getParameterValues(criteria, "TableType", parameterValues), customTables);
			} else if (JsonUtil.equalsIgnoreCase("sys_views", criteria.getTableName())) {
				result = getViewRows(catalog, schema, table, customViews);
			} else if (JsonUtil.equalsIgnoreCase("sys_tablesviews", criteria.getTableName())) {
				result = getTablesViewsRows(catalog, schema, table);
			} else if (JsonUtil.equalsIgnoreCase("sys_tablecolumns", criteria.getTableName())) {
				boolean isKey = Boolean.valueOf(JsonUtil.toBoolean(getParameterValue(criteria, "IsKey", parameterValues), false)).booleanValue();
				// 1 is COLUMNS_ALL. IsKey = true switches to 3, COLUMNS_KEYS, which fetches key
				// columns and keeps only those marked as keys.
				int type = 1;

				if (isKey)
					type = 3;

				result = getColumnRows(catalog, schema, table, column, type, isPublic, customTableColumns);
			} else if (JsonUtil.equalsIgnoreCase("sys_viewcolumns", criteria.getTableName())) {
				// Same handling as sys_tablecolumns, but the view custom mappings supply the extra
				// columns.
				boolean isKey = Boolean.valueOf(JsonUtil.toBoolean(getParameterValue(criteria, "IsKey", parameterValues), false)).booleanValue();
				int type = 1;

				if (isKey)
					type = 3;

				result = getColumnRows(catalog, schema, table, column, type, isPublic, customViewColumns);
			} else if (JsonUtil.equalsIgnoreCase("sys_indexes", criteria.getTableName())) {
				result = getIndexRows(catalog, schema, table);
			} else if (JsonUtil.equalsIgnoreCase("sys_procedures", criteria.getTableName())) {
				// Procedure queries re-read CatalogName and SchemaName directly, replacing the
				// schema value derived from the escaped filter above. The procedure name filter
				// comes from ProcedureName without alias matching.
				catalog = getParameterValue(criteria, "CatalogName", parameterValues);
				schema = getParameterValue(criteria, "SchemaName", parameterValues);

				procedureFilter = nameFilter(criteria, "ProcedureName", getParameterValue(criteria, "ProcedureName", parameterValues));

				// An exact procedure name is passed only when the filter exists and is not a
				// pattern. Otherwise null asks for every procedure, and getProcedureRows applies
				// the pattern itself.
				result = getProcedureRows(catalog, schema, (procedureFilter == null || JsonUtil.isPattern(procedureFilter, builder)) ? null : builder.toString());
			} else if (JsonUtil.equalsIgnoreCase("sys_procedureparameters", criteria.getTableName())) {
				catalog = getParameterValue(criteria, "CatalogName", parameterValues);
				schema = getParameterValue(criteria, "SchemaName", parameterValues);

				procedureFilter = nameFilter(criteria, "ProcedureName", getParameterValue(criteria, "ProcedureName", parameterValues));

				result = getProcedureParameterRows(catalog, schema, (procedureFilter == null || JsonUtil.isPattern(procedureFilter, builder)) ? null : builder.toString());
			} else if (JsonUtil.equalsIgnoreCase("sys_keycolumns", criteria.getTableName())) {
				boolean isForeignKey = Boolean.valueOf(JsonUtil.toBoolean(getParameterValue(criteria, "IsForeignKey", parameterValues), false)).booleanValue();
				// 2 is COLUMNS_PRIMARY_KEYS and 4 is COLUMNS_FOREIGN_KEYS. No custom mappings
				// apply to sys_keycolumns.
				int type = 2;

				if (isForeignKey)
					type = 4;

				result = getColumnRows(catalog, schema, table, column, type, isPublic, (List<ColumnMapping>)null);
			} else if (JsonUtil.equalsIgnoreCase("sys_connection_props", criteria.getTableName()) || JsonUtil.equalsIgnoreCase("sys_connection_properties", criteria.getTableName())) {
				// Starts from the product's own connection property table and fills its Value
				// column from the current connection.
				PropertyTable infoResult = ProductInfo.getConnectionProperties();

				// Names of the properties the connection actually holds; both loops below check
				// against this list.
				List<String> propertyNames = connection.getPropertyNames();

				// fill in the values for the rows
				for (int i = 0; i < infoResult.getRowCount(); i++) {
					String propName = JsonUtil.toNonNull(infoResult.getRow(i).get("PropertyName"));

					// RTK, OAuthClientId and OAuthClientSecret never receive a value here. Every
					// other property gets one only when its lowercased name is in the connection's
					// list.
					if (!propName.equalsIgnoreCase("RTK") && !propName.equalsIgnoreCase("OAuthClientId") && !propName.equalsIgnoreCase("OAuthClientSecret")) {
						if (propertyNames.contains(propName.toLowerCase()))
							infoResult.getRow(i).set("Value", connection.getProperty(propName));
					}
				}

				// add rows for the underlying properties that start with _persist_
				for (int i = 0; i < propertyNames.size(); i++) {
					// Properties starting with _persist_ have no row in the product table, so a
					// Session row is appended for each one. Names containing rtk, oauthclientid or
					// oauthclientsecret are skipped. Names are lowercased before these checks, so
					// _Persist_X is caught as well.
					String propName = propertyNames.get(i);
					propName = propName.toLowerCase();

					if (propName.startsWith("_persist_") && !propName.contains("rtk") && !propName.contains("oauthclientid") && !propName.contains("oauthclientsecret")) {
						// The values are positional and must follow the property table's column
						// order; the name is repeated as the last value.
						List<String> row = new ArrayList<String>();
						row.add(propName);
						row.add("This is a session property, used to save information about this connection.");
						row.add("String");
						row.add("");
						row.add("");
						row.add("Session");
						row.add("false");
						row.add(connection.getProperty(propName));
						row.add("True");
						row.add(propName);

						infoResult.addRow(row.toArray(new String[row.size()]), PropertyTable.DEFAULT_OPTIONS);
					}
				}

				// Sorted after the session rows are appended, so they are ordered together with
				// the product rows rather than left at the end.
				infoResult.sort();
				List<Properties2> rows = infoResult.getRows();
				result = rows;
			} else if (JsonUtil.equalsIgnoreCase("sys_sqlinfo", criteria.getTableName())) {
				// sys_sqlinfo honors only a WHERE clause that is a single column comparison; see
				// getFilteredConnectionRows.
				result = getFilteredConnectionRows(criteria.getWhere(), connection);
			} else if (JsonUtil.equalsIgnoreCase("sys_querystats", criteria.getTableName())) {
				// Either value is null when the WHERE clause does not name it, and each is passed
				// to the registry as it stands.
				String id = getParameterValue(criteria, "Id", parameterValues);
				String connectionId = getParameterValue(criteria, "ConnectionId", parameterValues);
				result = getQueryStatRows(connectionId, id);
			} else if (JsonUtil.equalsIgnoreCase("sys_syncstatus", criteria.getTableName())) {
				// An optional Query value is parsed as SQL, and its criteria filter the replicate
				// entries.
				String replicateQuery = getParameterValue(criteria, "Query", parameterValues);
				result = getSyncStatusRows(replicateQuery);
			} else if (JsonUtil.equalsIgnoreCase("sys_identity", criteria.getTableName())) {
				// sys_identity reports the outcome of the connection's last batch operation.
				result = getBatchOperationRows();
			} else if (JsonUtil.equalsIgnoreCase("sys_options", criteria.getTableName())) {
				result = getFilteredConnectionOptionRows(criteria.getWhere());
			} else if (JsonUtil.equalsIgnoreCase("sys_information", criteria.getTableName())) {
				result = getInformationRows();
			}
		}

		// A false WHERE clause, or a table name that no branch matches, ends here with an empty
		// row list rather than an error.
		if (result == null)
			result = new ArrayList();

		return new ListResultReader(result, criteria, connection, null);
	}

	/**
	 * Builds sys_catalogs rows: one row per name from the connection's getCatalogs, with only
	 * CatalogName set. A failing call is rethrown as a JsonException tagged GetSchemas, and a null
	 * array gives no rows.
	 */
	private List<Properties2> getSchemaRows() throws JsonException {
		Properties2 row = null;
		String[] info = null;
		try {
			info = connection.getCatalogs();
		} catch (Exception e) {
			throw new JsonException("GetSchemas", JsonUtil.getErrorMessage(e), e);
		}
		List<Properties2> result = new ArrayList<Properties2>();
		if (info != null) {
			for (String name : info) {
				row = RowFactory.create();
				row.set("CatalogName", name);
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Builds sys_schemas rows from the connection's getSchemas for the given catalog value, one
	 * row per descriptor with its catalog and schema names. Errors are rethrown tagged
	 * GetCatalogs, and a null array gives no rows.
	 */
	private List<Properties2> getCatalogRows(String schema) throws JsonException {
		Properties2 row = null;
		FieldDescriptor[] catalogs = null;
		try {
			catalogs = connection.getSchemas(schema);
		} catch (Exception e) {
			throw new JsonException("GetCatalogs", JsonUtil.getErrorMessage(e), e);
		}
		List<Properties2> result = new ArrayList<Properties2>();
		if (catalogs != null) {
			for (FieldDescriptor c : catalogs) {
				row = RowFactory.create();
				row.set("CatalogName", c.getCatalogName());
				row.set("SchemaName", c.getSchemaName());
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Fetches tables for the exact names, where null means any, and applies the schema and table
	 * LIKE patterns. Tables the connection does not list are dropped. Each remaining table yields
	 * a row with the standard fields plus one attribute per custom mapping.
	 */
	private List<Properties2> getTableRows(String catalog, String schema, String table, String[] tableTypes, List<ColumnMapping> cols) throws JsonException {
		// System tables are always excluded. ExpandCatalogSchemas is read from the connection and
		// SortTables from the global config, both defaulting to true.
		TableListSettings settings = new TableListSettings();
		settings.expandCatalogSchemas = connection.getBoolean(ProviderOption.ExpandCatalogSchemas, true);
		settings.includeSystemTables = false;
		settings.sortTables = ProviderConfig.INSTANCE.getBoolean(ProviderOption.SortTables, true);

		TableList tables = null;
		try {
			tables = new TableList(connection.getTables(catalog, schema, table, settings, tableTypes));
		} catch (Exception e) {
			throw new JsonException("", JsonUtil.getErrorMessage(e), e);
		}

		// Only pattern filters are applied here, because exact names were already passed to
		// getTables as the schema and table arguments.
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			tables.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(tableFilter, (StringBuilder) null) && tableFilter != null)
			tables.filter(5, tableFilter, "TableName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < tables.size(); i++) {
			Properties2 row = RowFactory.create();
			TableInfo currTable = tables.get(i);
			if (!connection.isListed(currTable))
				continue;
			
			row.set("CatalogName", currTable.getCatalogName());
			row.set("SchemaName",  currTable.getSchemaName());
			row.set("TableName",   currTable.getTableName());
			row.set("TableType",   currTable.getTableType());
			row.set("Description", currTable.getDescription());

			// Each custom mapping becomes a column named by its alias, holding the table attribute
			// named by its source. Example: the mapping Label=label copies getAttribute("label")
			// into Label.
			if (cols != null) {
				for (ColumnMapping col : cols) {
					row.set(col.alias, currTable.getAttribute(col.source));
				}
			}

			result.add(row);
		}
		return result;
	}

	/**
	 * Builds sys_identity rows for the connection's last batch: one row per result, with the
	 * affected Id, the batch id, an operation word and, for failures, a message. Results come from
	 * the batch itself when present, otherwise from a LastResultInfo query on the client. With no
	 * batch the list is empty.
	 */
	private List<Properties2> getBatchOperationRows() throws Exception {
		BatchInfo batch = connection.getLastBatch();
		List<Properties2> result = new ArrayList<Properties2>();

		if (batch != null) {
			// Name of the batch table's first key column, or empty when unknown. When it is empty,
			// the stored result rows are read by the literal key Id.
			String id = getPrimaryKeyColumn(batch.getTable(), connection);
			List<Properties2> rows = batch.getResults();
			String batchId = batch.getBatchId();
			SqlStatement batchQuery = batch.getQuery();

			// determine the operation type
			String op = "UNKNOWN";

			// A missing query, or any other operation type, leaves the word UNKNOWN.
			if (batchQuery != null) {
				if (batchQuery.getOperation() == OperationType.INSERT)
					op = "INSERTED";

				else if (batchQuery.getOperation() == OperationType.UPDATE)
					op = "UPDATED";

				else if (batchQuery.getOperation() == OperationType.DELETE)
					op = "DELETED";

				else if (batchQuery.getOperation() == OperationType.UPSERT)
					op = "UPSERTED";
			}

			if (rows != null) {
				for (Properties2 row : rows) {
					Properties2 addRow = RowFactory.create();
					addRow.set("Id", row.get((JsonUtil.isNullOrEmpty(id)) ? "Id" : id));
					addRow.set("Batch", batchId);
					// an upsert's record that was there already was updated
					addRow.set("Operation", JsonUtil.toBoolean(row.get("Created"), true) ? op : "UPDATED");
					
					// return the error message if the operation failed
					if (!JsonUtil.toBoolean(row.get("Success"), false)) {
						String message = row.get("ErrorMessage");
						String statuscode = row.get("ErrorStatusCode");

						if (!JsonUtil.isNullOrEmpty(message)) {
							// Success defaults to false when absent, so such rows count as failed.
							// A message is set only when ErrorMessage is non-empty: it reads
							// FAILED without a status code, and code:message with one, for example
							// 400:Bad value.
							addRow.set("Message", (JsonUtil.isNullOrEmpty(statuscode)) ? "FAILED" : statuscode + ":" + message);
						}
					}

					result.add(addRow);
				}
			} else {
				// Without stored results, the outcome is read back from the client's
				// LastResultInfo query, one row per record.
				SalesforceClient client = connection.getClient();
				ResultReader lastResult = null;
				ColumnMap lrColumns = null;

				// get the success/message info from the LastResultInfo
				try {
					lastResult = client.query("LastResultInfo");
					lrColumns = new ColumnMap(lastResult.getColumns());
				} catch (Exception e) {
					// If the query or its column list fails, the rows built so far (none) are
					// returned instead of an error.
					return result;
				}

				try {
					int successIndex = lrColumns.indexOf("Success", null);
					int statusIndex = lrColumns.indexOf("ErrorStatusCode", null);
					int messageIndex = lrColumns.indexOf("ErrorMessage", null);
					// Without a known key column, the Id field is left unset in every row.
					int idIndex = (JsonUtil.isNullOrEmpty(id)) ? -1 : lrColumns.indexOf(id, null);

					while (lastResult.next()) {
						Properties2 resultRow = RowFactory.create();

						if (idIndex > -1)
							resultRow.set("Id", (String)lastResult.getValue(idIndex, 12));

						resultRow.set("Batch", batchId);
						resultRow.set("Operation", op);

						// return the error message if the operation failed
						if (!((Boolean)lastResult.getValue(successIndex, 16)).booleanValue()) {
							String message = (String)lastResult.getValue(messageIndex, 12);
							String statuscode = (String)lastResult.getValue(statusIndex, 12);

							if (!JsonUtil.isNullOrEmpty(message)) {
								resultRow.set("Message", (JsonUtil.isNullOrEmpty(statuscode)) ? "FAILED" : statuscode + ":" + message);
							}
						}

						result.add(resultRow);
					}
				} finally {
					// The reader is closed whatever happens in the loop. Any error from close is
					// swallowed, so it cannot replace an exception thrown by the loop.
					try { lastResult.close(); } catch (Exception e) {}
				}
			}
		}

		return result;
	}

	/**
	 * Builds sys_indexes rows. Indexes for the exact names come from the connection and are
	 * narrowed by the schema and table patterns. Each index column yields one row, with booleans
	 * and numbers written as text.
	 */
	private List<Properties2> getIndexRows(String catalog, String schema, String table) throws JsonException {
		Properties2 row = null;
		IndexList indexes = connection.getIndexes(catalog, schema, table);

		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			indexes.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(tableFilter, (StringBuilder) null) && tableFilter != null)
			indexes.filter(5, tableFilter, "TableName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < indexes.size(); i++) {
			IndexInfo currIndex = indexes.get(i);

			row = RowFactory.create();
			row.set("CatalogName",      currIndex.getCatalogName());
			row.set("SchemaName",       currIndex.getSchemaName());
			row.set("TableName",        currIndex.getTableName());
			row.set("IndexName",        currIndex.getIndexName());
			row.set("ColumnName",       currIndex.getColumnName());
			row.set("IsUnique",         currIndex.isUnique()+"");
			row.set("IsPrimary",        currIndex.isPrimary()+"");
			row.set("Type",             currIndex.getType()+"");
			row.set("SortOrder",        currIndex.getSortOrder());
			row.set("Ordinal_Position", currIndex.getOrdinalPosition()+"");

			result.add(row);
		}
		return result;
	}

	/**
	 * Same flow as getTableRows but over the connection's views, without table-list settings.
	 * IsUpdateable defaults to false here because the type passed to getIsUpdateable is forced to
	 * VIEW.
	 */
	private List<Properties2> getViewRows(String catalog, String schema, String table, List<ColumnMapping> cols) throws JsonException {
		TableList views = connection.getViews(catalog, schema, table);
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			views.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(tableFilter, (StringBuilder) null) && tableFilter != null)
			views.filter(5, tableFilter, "TableName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < views.size(); i++) {
			Properties2 row = RowFactory.create();
			TableInfo currView = views.get(i);
			if (!connection.isListed(currView))
				continue;

			row.set("CatalogName", currView.getCatalogName());
			row.set("SchemaName",  currView.getSchemaName());
			row.set("TableName",   currView.getTableName());
			row.set("TableType",   currView.getTableType());
			row.set("Description", currView.getDescription());
			row.set("IsUpdateable", getIsUpdateable(currView, "VIEW"));

			if (cols != null) {
				for (ColumnMapping col : cols) {
					row.set(col.alias, currView.getAttribute(col.source));
				}
			}

			result.add(row);
		}
		return result;
	}

	/**
	 * Merges tables and views into one list and applies the pattern filters. The list is sorted
	 * when the connection's SortTables option, default true, is on. Entries already emitted (as
	 * judged by uniqueRows.contains) or not listed by the connection are dropped.
	 */
	private List<Properties2> getTablesViewsRows(String catalog, String schema, String table) throws JsonException {
		TableList tablesViews = connection.getTablesAndViews(catalog, schema, table, false);
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			tablesViews.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(tableFilter, (StringBuilder) null) && tableFilter != null)
			tablesViews.filter(5, tableFilter, "TableName");

		if (connection.getBoolean(ProviderOption.SortTables, true))
			tablesViews.sort();

		List<TableInfo> uniqueRows = new ArrayList<TableInfo>();
		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < tablesViews.size(); i++) {
			Properties2 row = RowFactory.create();
			TableInfo tableView = tablesViews.get(i);

			if (!uniqueRows.contains(tableView) && connection.isListed(tableView)) {

				row.set("CatalogName",  tableView.getCatalogName());
				row.set("SchemaName",   tableView.getSchemaName());
				row.set("TableName",    tableView.getTableName());
				row.set("TableType",    tableView.getTableType());
				row.set("Description",  tableView.getDescription());
				// Passing null makes getIsUpdateable use each entry's own table type, so views
				// default to false and everything else to true.
				row.set("IsUpdateable", getIsUpdateable(tableView, null));

				// Custom columns follow the entry's type: VIEW entries use the view mappings, and
				// any other type uses the table mappings. A list that is still null is skipped.
				if (JsonUtil.equalsIgnoreCase("VIEW", tableView.getTableType())) {
					if (customViews != null) {
						for (ColumnMapping col : customViews) {
							row.set(col.alias, tableView.getAttribute(col.source));
						}
					}
				} else {
					if (customTables != null) {
						for (ColumnMapping col : customTables) {
							row.set(col.alias, tableView.getAttribute(col.source));
						}
					}
				}

				result.add(row);
				uniqueRows.add(tableView);
			}
		}
		return result;
	}

	/**
	 * Builds column or key rows for sys_tablecolumns, sys_viewcolumns and sys_keycolumns. Mode 1
	 * lists all columns and mode 3 only key columns. Mode 2 lists key columns plus foreign key
	 * rows parsed from each column's references, and mode 4 lists only those foreign key rows.
	 * Connection errors while fetching are logged and leave the map empty, giving no rows rather
	 * than an exception.
	 */
	private List<Properties2> getColumnRows(String catalog, String schema, String table, String column, int columnsToReturn, boolean isPublic, List<ColumnMapping> cols) throws JsonException {
		ColumnMap allColumns = new ColumnMap();

		// Modes 2 to 4 take the connection's key-column map, which the KeyedColumnMap casts below
		// rely on. Mode 1 asks for full column info, including keys and references, without
		// forcing a refresh.
		if (columnsToReturn >= COLUMNS_PRIMARY_KEYS) {
			try { allColumns = connection.getKeyColumns(catalog, schema, table); } 
			catch (Exception e) { connection.log(ErrorUtil.getMessage(e), 1); }
		} else {
			FieldInfoOptions opts = new FieldInfoOptions();
			opts.includeKeys = true;
			opts.forceRefresh = false;
			opts.includeReferences = true;

			// ShowAPICallColumn defaults to false; when it is set, the column fetch runs with
			// showApiCallColumn turned on.
			if (connection.getBooleanProperty("ShowAPICallColumn", false))
				opts.showApiCallColumn = true;

			try { 
				FieldInfo[] columns = connection.getColumns(catalog, schema, table, opts);
				allColumns = new ColumnMap(columns);
			} catch(Exception e) { connection.log(ErrorUtil.getMessage(e), 1); }
		}

		// As in the other builders, exact names already went to the connection, so only patterns
		// are applied here, this time also on ColumnName.
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			allColumns.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(tableFilter, (StringBuilder) null) && tableFilter != null)
			allColumns.filter(5, tableFilter, "TableName");

		if (JsonUtil.isPattern(columnFilter, (StringBuilder) null) && columnFilter != null)
			allColumns.filter(5, columnFilter, "ColumnName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < allColumns.size(); i++) {
			Properties2 row = RowFactory.create();
			FieldInfo currColumn = allColumns.getColumn(i);
			
			// A missing or unparsable IsPseudoColumn attribute counts as a regular column.
			boolean rowIsPseudoColumn = JsonUtil.toBoolean(currColumn.getAttribute("IsPseudoColumn"), false);

			// When IsPseudoColumn = true is requested, only pseudo columns pass. Otherwise regular
			// columns pass, and a pseudo column must also pass the check below. Example: a pseudo
			// column Limit on Account shows in a plain listing only when the PseudoColumns
			// property names it for Account.
			if (!isPublic || rowIsPseudoColumn) {
				// The pseudo columns the connection's PseudoColumns property gives the row's table.
				if (isPublic || !rowIsPseudoColumn || ColumnUtil.containsIgnoreCase(ColumnUtil.parsePseudoColumns(connection.getProperty("PseudoColumns"), currColumn.getTableName()), currColumn.getName())) {
					
					// In mode 3 only entries the keyed map marks as key columns continue, and in
					// mode 4 only foreign key columns. When an exact column name is given, it must
					// also match case-insensitively.
					if (columnsToReturn != COLUMNS_KEYS || ((KeyedColumnMap)allColumns).isKeyColumn(i)) { 
						if (columnsToReturn != COLUMNS_FOREIGN_KEYS || ((KeyedColumnMap)allColumns).isForeignKeyColumn(i)) {
							if (column == null || JsonUtil.equalsIgnoreCase(column, allColumns.getColumnName(i))) {

								row.set("CatalogName",  currColumn.getCatalogName());
								row.set("SchemaName",   currColumn.getSchemaName());
								row.set("TableName",    currColumn.getTableName());
								row.set("ColumnName",   currColumn.getName());

								// get the datatype
								int type = currColumn.getDataType();
								row.set("DataType", type+"");

								// The connection's type mapper wins. When there is none, or it
								// returns an empty name, the generic name for the numeric type is
								// used.
								String typeName = null;

								// check if the typemapper is implemented
								if (typeMapper != null)
									typeName = typeMapper.getTypeName(currColumn);

								// if the typemapper is not implemented or did not yield a result, return the default
								if (JsonUtil.isNullOrEmpty(typeName))
									typeName = SqlTypes.getTypeName(type);

								row.set("DataTypeName", typeName);

								// Length, scale and precision are written only when non-negative,
								// so -1 leaves them unset.
								if (currColumn.getLength() > -1) row.set("Length",         currColumn.getLength()+"");
								if (currColumn.getScale() > -1) row.set("NumericScale",   currColumn.getScale()+"");

								row.set("IsNullable",       currColumn.isNullable()+"");
								row.set("Description",      currColumn.getDescription());
								row.set("Ordinal",          currColumn.getOrdinal()+"");
								row.set("IsAutoIncrement",  currColumn.isAutoIncrement()+"");
								row.set("IsGeneratedColumn",currColumn.isGenerated()+"");
								row.set("IsOwnedByDb",      currColumn.isOwnedByDb()+"");
								row.set("IsReadOnly",       currColumn.isReadOnly()+"");
								row.set("IsKey",            currColumn.isKey()+"");
								
								// Only key columns carry their PrimaryKeyName attribute into the
								// row.
								if (currColumn.isKey()) row.set("PrimaryKeyName", currColumn.getAttribute("PrimaryKeyName"));

								row.set("IsArray", (JsonUtil.toBoolean(currColumn.getAttribute("IsArray"), false)) ? "true" : "false");
								row.set("IsPseudoColumn", (rowIsPseudoColumn) ? "true" : "false");

								if (currColumn.getPrecision() > -1) 
									row.set("NumericPrecision", currColumn.getPrecision()+"");

								// Custom columns are set after the standard ones, so an alias
								// equal to a standard name overwrites that value, except IsHidden,
								// which is set afterwards.
								if (cols != null) {
									for (ColumnMapping col : cols) {
										row.set(col.alias, currColumn.getAttribute(col.source));
									}
								}

								row.set("IsHidden", currColumn.isHidden()+"");

								// if we are getting keys only, set isForeignKey to be false and leave the foreignkey columns blank
								if (columnsToReturn == COLUMNS_KEYS) {
									// Mode 3 forces IsKey to true whatever the column's own flag
									// says.
									row.set("IsKey", "true");
									row.set("IsForeignKey", "false");
								}

								// for key columns, parse the references column to get the foreign key info and construct the key names
								if (columnsToReturn == COLUMNS_FOREIGN_KEYS || columnsToReturn == COLUMNS_PRIMARY_KEYS) {
									// In mode 2, a key column gets its own row, marked as not a
									// foreign key, before any foreign key rows for the same
									// column.
									if (columnsToReturn == COLUMNS_PRIMARY_KEYS && currColumn.isKey()) {
										row.set("IsForeignKey", "false");
										result.add(row);
									}

									String references = currColumn.getReferences();

									if (!JsonUtil.isNullOrEmpty(references)) {
										// The references text is wrapped in parentheses and parsed
										// as an expression, and a parse failure becomes a
										// ParseReference error. A single reference is wrapped in
										// an AndExpression, so the loop below treats one or
										// several references alike.
										references = "(" + references + ")";

										AbstractNode refExpr = null;
										try { refExpr = ExpressionParser.parse(new Tokenizer(references), new SortableReport(null)); } 
										catch (Exception e) { throw new JsonException("ParseReference", Localizer.localize("Reference value is invalid."), e); }

										AndExpression andCriteria = null;
										if (refExpr instanceof AndExpression)
											andCriteria = (AndExpression)refExpr;
										else
											andCriteria = new AndExpression(new AbstractNode[] { refExpr });

										// add one row for each referenced column
										for (AbstractNode criterion : andCriteria.getOperands()) {
											// Each referenced column gets its own copy of the base
											// row, so these rows differ only in the foreign key
											// fields set below.
											Properties2 keyRow = RowFactory.copy(row);
											String fkName = "";

											String foreignTableCatalog = "";
											String foreignTableSchema = "";
											String foreignTableName = "";
											String foreignTableColumn = "";

											// A criterion of the form name = table.column gives an
											// explicit key name on the left and the target on the
											// right. A bare table.column gives only the target. A
											// reference without a table part is rejected as
											// invalid.
											if (criterion instanceof FilterCriterion) {
												// first operand names the foreign key
												AbstractNode firstOp = ((FilterCriterion)criterion).getLeft();
												if (firstOp instanceof ColumnReference) 
													fkName = ((ColumnReference)firstOp).getColumnName();

												// second operand is the referenced table/column
												AbstractNode secondOp = ((FilterCriterion)criterion).getRight();
												if (secondOp instanceof ColumnReference) {
													ColumnReference referencedColumn = (ColumnReference)secondOp;
													Row referencedTable = referencedColumn.getTable();

													if (referencedTable == null)
														throw new JsonException("ParseReference", Localizer.localize("Reference value is invalid."));

													foreignTableCatalog = referencedTable.getCatalogName();
													foreignTableSchema = referencedTable.getSchemaName();
													foreignTableName = referencedColumn.getTableName();
													foreignTableColumn = referencedColumn.getColumnName();
												}
											} else if (criterion instanceof ColumnReference) {
												ColumnReference foreignCol = (ColumnReference)criterion;
												Row foreignTable = foreignCol.getTable();

												if (foreignTable == null)
													throw new JsonException("ParseReference", Localizer.localize("Reference value is invalid."));

												foreignTableCatalog = foreignTable.getCatalogName();
												foreignTableSchema = foreignTable.getSchemaName();
												foreignTableName = ((ColumnReference)criterion).getTableName();
												foreignTableColumn = ((ColumnReference)criterion).getColumnName();
											}

											// Without an explicit name, one is built from both
											// ends. Example: Contact.AccountId referencing
											// Account.Id gives FK_Contact_AccountId_REF_Account_Id
											// when multiple catalogs and schemas are off.
											if (JsonUtil.isNullOrEmpty(fkName))
												fkName = buildForeignKeyName(currColumn, foreignTableCatalog, foreignTableSchema, foreignTableName, foreignTableColumn);

											keyRow.set("IsKey", "false");
											keyRow.set("IsForeignKey", "true");
											keyRow.set("PrimaryKeyName", buildPrimaryKeyName(foreignTableCatalog, foreignTableSchema, foreignTableName, foreignTableColumn));
											keyRow.set("ForeignKeyName", fkName);
											// A null catalog or schema on the referenced table
											// falls back to the connection's default; an empty one
											// is kept as is.
											keyRow.set("ReferencedCatalogName", (foreignTableCatalog != null) ? foreignTableCatalog : connection.getDefaultCatalog());
											keyRow.set("ReferencedSchemaName", (foreignTableSchema != null) ? foreignTableSchema : connection.getDefaultSchema());
											keyRow.set("ReferencedTableName", foreignTableName);
											keyRow.set("ReferencedColumnName", foreignTableColumn);

											result.add(keyRow);
										}
									}
								}

								// Modes 1 and 3 add the base row here; modes 2 and 4 have already
								// added their rows above.
								if (columnsToReturn != COLUMNS_FOREIGN_KEYS && columnsToReturn != COLUMNS_PRIMARY_KEYS)
									result.add(row);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Procedures for the exact name, where null means any, narrowed by the schema and
	 * ProcedureName patterns, with one row each.
	 */
	private List<Properties2> getProcedureRows(String catalog, String schema, String procedure) throws JsonException {
		ProcedureList procedures = connection.getProcedures(catalog, schema, procedure, false);
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			procedures.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(procedureFilter, (StringBuilder) null) && procedureFilter != null)
			procedures.filter(5, procedureFilter, "ProcedureName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < procedures.size(); i++) {
			Properties2 row = RowFactory.create();
			ProcedureInfo currProc = procedures.get(i);

			row.set("CatalogName",   currProc.getCatalogName());
			row.set("SchemaName",    currProc.getSchemaName());
			row.set("ProcedureName", currProc.getProcedureName());
			row.set("Description",   currProc.getDescription());
			row.set("ProcedureType", currProc.getProcedureType());

			result.add(row);
		}
		return result;
	}

	/**
	 * Parameters of the matching procedures, narrowed by the schema, procedure and ColumnName
	 * patterns. Unlike getColumnRows, this writes precision, length and scale whatever their
	 * value.
	 */
	private List<Properties2> getProcedureParameterRows(String catalog, String schema, String procedure) throws JsonException {
		ProcedureParameterList parameters = connection.getProcedureParameters(catalog, schema, procedure);
		if (JsonUtil.isPattern(schemaFilter, (StringBuilder) null) && schemaFilter != null)
			parameters.filter(5, schemaFilter, "SchemaName");

		if (JsonUtil.isPattern(procedureFilter, (StringBuilder) null) && procedureFilter != null)
			parameters.filter(5, procedureFilter, "ProcedureName");

		if (JsonUtil.isPattern(columnFilter, (StringBuilder) null) && columnFilter != null)
			parameters.filter(5, columnFilter, "ColumnName");

		List<Properties2> result = new ArrayList<Properties2>();
		for (int i = 0; i < parameters.size(); i++) {
			Properties2 row = RowFactory.create();
			ProcedureParameterInfo currParam = parameters.get(i);

			row.set("CatalogName",      currParam.getCatalogName());
			row.set("SchemaName",       currParam.getSchemaName());
			row.set("ProcedureName",    currParam.getProcedureName());
			row.set("ColumnName",       currParam.getColumnName());
			row.set("Direction",        currParam.getDirection()+"");
			row.set("DataType",         currParam.getDataType()+"");
			row.set("DataTypeName",     currParam.getDataTypeName());
			row.set("NumericPrecision", currParam.getPrecision()+"");
			row.set("Length",           currParam.getLength()+"");
			row.set("NumericScale",    currParam.getScale()+"");
			row.set("IsNullable",       currParam.isNullable()+"");
			row.set("IsRequired",       currParam.isRequired()+"");
			row.set("IsArray",          (JsonUtil.toBoolean(currParam.getAttribute("IsArray"), false)) ? "true" : "false");
			row.set("Description",      currParam.getDescription());
			row.set("Ordinal",          currParam.getOrdinal()+"");

			result.add(row);
		}
		return result;
	}

	/**
	 * One row per statistic the registry returns for the given connection and query ids.
	 */
	private List<Properties2> getQueryStatRows(String connectionId, String queryId) throws JsonException {
		List<Properties2> result = new ArrayList<Properties2>();
		QueryStat[] stats = QueryStatsRegistry.getStats(connectionId, queryId);

		for (QueryStat s : stats) {
			result.add(toQueryStatRow(s));
		}
		return result;
	}

	/**
	 * Reads replicate entries from the connection's replicate store and emits one row per entry.
	 * When the query string is non-empty, the entries are filtered by its parsed criteria.
	 */
	private List<Properties2> getSyncStatusRows(String replQuery) throws Exception {
		List<Properties2> result = new ArrayList<Properties2>();

		QueryCriteria replQueryExpression = null;
		if (!JsonUtil.isNullOrEmpty(replQuery))
			replQueryExpression = SqlStatement.parse(replQuery).getCriteria();

		ReplicateStatus replicates = ReplicateStatus.open(connection, connection.getReplicateStore());
		replicates.setFilter(replQueryExpression);

		while (replicates.next()) {
			Properties2 row = RowFactory.create();
			row.set("ReplicateId", replicates.getReplicateId());
			row.set("Query",       replicates.getQuery());
			row.set("Source",      replicates.getSource());
			row.set("Destination", replicates.getDestination());
			row.set("Other",       replicates.getOther());

			// Times use the pattern yyyy-MM-dd'T'HH:mm:ssZ and are left out when absent; Info and
			// Status are likewise set only when present.
			if (replicates.getLastModTime() != null) row.set("LastModTime", replicates.getLastModTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
			if (replicates.getLastRunTime() != null) row.set("LastRunTime", replicates.getLastRunTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));

			row.set("AffectedRows", replicates.getAffectedRows()+"");
			if (replicates.getInfo() != null) row.set("Info", replicates.getInfo());
			if (replicates.getStatus() != null) row.set("Status", replicates.getStatus());

			result.add(row);
		}
		return result;
	}

	/**
	 * Unlike the sync status times, the start time has no zone or T separator, and a null start
	 * time stays null.
	 */
	private static Properties2 toQueryStatRow(QueryStat stat) throws JsonException {
		Properties2 row = RowFactory.create();
		row.set("Id",           stat.id);
		row.set("ConnectionId", stat.connectionId);
		row.set("Sql",          stat.sql);
		row.set("IsRunning",    (stat.isRunning) ? "true" : "false");
		row.set("StartTime",    (stat.startTime == null) ? null : stat.startTime.format("yyyy-MM-dd HH:mm:ss"));
		row.set("AffectedRows", stat.affectedRows+"");
		return row;
	}

	/**
	 * Every get...Table method follows one pattern: under the shared lock it builds the static
	 * list once, with ordinals counted up from 0 by i, and then returns a ColumnMap over an array
	 * copy. sys_catalogs has a single CatalogName column.
	 */
	private ColumnMap getCatalogsTable() throws JsonException {
		synchronized (lock) {
			if (catalogsCache == null) {
				catalogsCache = new ArrayList<FieldInfo>();

				int i = 0;
				catalogsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_catalogs", "CatalogName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(catalogsCache.toArray(new FieldInfo[catalogsCache.size()]));
	}

	private ColumnMap getSchemasTable() throws JsonException {
		synchronized (lock) {
			if (schemasCache == null) {
				schemasCache = new ArrayList<FieldInfo>();

				int i = 0;
				schemasCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_schemas", "CatalogName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				schemasCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_schemas", "SchemaName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(schemasCache.toArray(new FieldInfo[schemasCache.size()]));
	}

	/**
	 * Layout for sys_tablesviews: the same fixed columns as sys_views, then custom columns from
	 * both the table and view mappings. getAllCustomColumns merges them so that an alias present
	 * in both appears once.
	 */
	private ColumnMap getTablesViewsTable() throws JsonException {
		synchronized (lock) {
			if (tablesViewsCache == null) {
				tablesViewsCache = new ArrayList<FieldInfo>();

				int i = 0;
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "CatalogName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "SchemaName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "TableName", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "TableType", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "Description", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", "IsUpdateable", "3", i++, "boolean", false, true, null, "", "", "", false, null, false));

				// Loading here also fills customTables and customViews, which getTablesViewsRows
				// reads to fill these extra columns.
				customTablesViews = getAllCustomColumns();

				if (customTablesViews != null) {
					for (ColumnMapping col : customTablesViews) {
						tablesViewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tablesviews", col.alias, "255", i++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		return new ColumnMap(tablesViewsCache.toArray(new FieldInfo[tablesViewsCache.size()]));
	}

	/**
	 * sys_tables has no IsUpdateable column, unlike sys_views. Custom columns follow as 255-length
	 * strings, with ordinals after the fixed ones.
	 */
	private ColumnMap getTablesTable() throws JsonException {
		synchronized (lock) {
			if (tablesCache == null) {
				tablesCache = new ArrayList<FieldInfo>();

				int i = 0;
				tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", "CatalogName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", "SchemaName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", "TableName", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", "TableType", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", "Description", "512", i++, "string", false, true, "true", "", "", "", false, null, false));

				// Must come before the loop: it loads the static table mappings, which
				// executeMetadataQuery later passes to getTableRows.
				loadCustomTables();
				if (customTables != null) {
					for (ColumnMapping col : customTables) {
						tablesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_tables", col.alias, "255", i++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		return new ColumnMap(tablesCache.toArray(new FieldInfo[tablesCache.size()]));
	}

	private ColumnMap getViewsTable() throws JsonException {
		synchronized (lock) {
			if (viewsCache == null) {
				viewsCache = new ArrayList<FieldInfo>();

				int i = 0;
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "CatalogName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "SchemaName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "TableName", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "TableType", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "Description", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", "IsUpdateable", "3", i++, "boolean", false, true, null, "", "", "", false, null, false));

				// Loads the view mappings that executeMetadataQuery later passes to getViewRows.
				loadCustomViews();
				if (customViews != null) {
					for (ColumnMapping col : customViews) {
						viewsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_views", col.alias, "255", i++, "string", false, true, null, "", "", "", false, null, false));
					}
				}
			}
		}

		return new ColumnMap(viewsCache.toArray(new FieldInfo[viewsCache.size()]));
	}

	/**
	 * Ten fixed string columns, matching the keys getInformationRows fills.
	 */
	private ColumnMap getInformationTable() throws JsonException {
		synchronized(lock) {
			if (informationCache == null) {
				informationCache = new ArrayList<FieldInfo>();

				int i = 0;
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "Product", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "Version", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "Datasource", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "NodeId", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "HelpURL", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "License", "512", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "Location", "4096", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "Environment", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "DataSyncVersion", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				informationCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_information", "DataSyncCategory", "255", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(informationCache.toArray(new FieldInfo[informationCache.size()]));
	}

	/**
	 * Loads the table-column mappings before building, so one list drives both this layout and,
	 * through executeMetadataQuery, the row values.
	 */
	private ColumnMap getTableColumnsTable() throws JsonException {
		synchronized (lock) {
			if (tableColumnsCache == null) {
				tableColumnsCache = new ArrayList<FieldInfo>();

				loadCustomTableColumns();
				addColumnDefinitions(tableColumnsCache, "ExampleCorp", "Salesforce", "sys_tablecolumns", customTableColumns);
			}
		}

		return new ColumnMap(tableColumnsCache.toArray(new FieldInfo[tableColumnsCache.size()]));
	}

	/**
	 * Same as getTableColumnsTable, with the view-column mappings.
	 */
	private ColumnMap getViewColumnsTable() throws JsonException {
		synchronized (lock) {
			if (viewColumnsCache == null) {
				viewColumnsCache = new ArrayList<FieldInfo>();

				loadCustomViewColumns();
				addColumnDefinitions(viewColumnsCache, "ExampleCorp", "Salesforce", "sys_viewcolumns", customViewColumns);
			}
		}

		return new ColumnMap(viewColumnsCache.toArray(new FieldInfo[viewColumnsCache.size()]));
	}

	/**
	 * Appends the column layout shared by sys_tablecolumns and sys_viewcolumns: 18 fixed columns
	 * at ordinals 0 to 17, IsPseudoColumn at 18, then one string column per custom mapping from 19
	 * on. The call order fixes the ordinals, so inserting a column shifts every later one.
	 */
	private static void addColumnDefinitions(List<FieldInfo> columns, String schema, String catalog, String table, List<ColumnMapping> cols) throws JsonException {
		int i = 0;
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "CatalogName",          "255",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "SchemaName",           "255",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "TableName",            "512",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "ColumnName",           "512",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "DataType",              "12",  i++, "int",     false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "DataTypeName",          "32",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "Length",                "12",  i++, "int",     false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "NumericScale",           "5",  i++, "int",     false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsNullable",             "3",  i++, "boolean", false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "Description",         "1024",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "Ordinal",               "12",  i++, "int",     false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsAutoIncrement",      "255",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsGeneratedColumn",    "255",  i++, "string",  false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsReadOnly",             "3",  i++, "boolean", false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsKey",                  "3",  i++, "boolean", false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "NumericPrecision",      "12",  i++, "int",     false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsHidden",               "3",  i++, "boolean", false, true, null, "", "", "", false, null, false));
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsArray",                "3",  i++, "boolean", false, true, null, "", "", "", false, null, false));

		// IsPseudoColumn is the only column built with extra properties, which mark it with
		// IsPseudoColumn=true.
		Hashtable<String, String> colExtProps = new Hashtable<String, String>();
		colExtProps.put("IsPseudoColumn", "true");
		columns.add(ColumnUtil.createColumn(schema, catalog, table, "IsPseudoColumn",         "3",  i++, "boolean", false, true, null, "", "", "", false, null, false, false, null, colExtProps));

		if (cols != null) {
			for (ColumnMapping col : cols) {
				columns.add(ColumnUtil.createColumn(schema, catalog, table, col.alias, "255", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}
	}

	/**
	 * Layout for sys_identity, matching the Id, Batch, Operation and Message keys set by
	 * getBatchOperationRows.
	 */
	private ColumnMap getIdentityTable() throws JsonException {
		synchronized (lock) {
			if (identityCache == null) {
				identityCache = new ArrayList<FieldInfo>();

				int i = 0;
				identityCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_identity", "Id",        "255", i++, "string", false, true, null, "", "", "", false, null, false));
				identityCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_identity", "Batch",     "255", i++, "string", false, true, null, "", "", "", false, null, false));
				identityCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_identity", "Operation", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				identityCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_identity", "Message",   "255", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(identityCache.toArray(new FieldInfo[identityCache.size()]));
	}

	/**
	 * Type and Ordinal_Position are declared short, while getIndexRows writes them as text.
	 */
	private ColumnMap getIndexesTable() throws JsonException {
		synchronized (lock) {
			if (indexesCache == null) {
				indexesCache = new ArrayList<FieldInfo>();

				int i = 0;
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "CatalogName",      "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "SchemaName",       "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "TableName",        "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "IndexName",        "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "ColumnName",       "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "IsUnique",           "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "IsPrimary",          "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "Type",              "12", i++, "short",   false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "SortOrder",        "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				indexesCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_indexes", "Ordinal_Position", "12", i++, "short",   false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(indexesCache.toArray(new FieldInfo[indexesCache.size()]));
	}

	private ColumnMap getProceduresTable() throws JsonException {
		synchronized (lock) {
			if (proceduresCache == null) {
				proceduresCache = new ArrayList<FieldInfo>();

				int i = 0;
				proceduresCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedures", "CatalogName",   "255", i++, "string", false, true, null, "", "", "", false, null, false));
				proceduresCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedures", "SchemaName",    "255", i++, "string", false, true, null, "", "", "", false, null, false));
				proceduresCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedures", "ProcedureName", "255", i++, "string", false, true, null, "", "", "", false, null, false));
				proceduresCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedures", "Description",   "512", i++, "string", false, true, null, "", "", "", false, null, false));
				proceduresCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedures", "ProcedureType", "512", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(proceduresCache.toArray(new FieldInfo[proceduresCache.size()]));
	}

	private ColumnMap getProcedureParametersTable() throws JsonException {
		synchronized (lock) {
			if (procedureParametersCache == null) {
				procedureParametersCache = new ArrayList<FieldInfo>();

				int i = 0;
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "CatalogName",      "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "SchemaName",       "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "ProcedureName",    "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "ColumnName",       "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "Direction",         "12", i++, "int",     false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "DataType",          "12", i++, "int",     false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "DataTypeName",      "32", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "NumericPrecision",  "12", i++, "int",     false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "Length",            "12", i++, "int",     false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "NumericScale",      "5", i++, "int",     false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "IsNullable",         "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "IsRequired",         "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "IsArray",            "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "Description",       "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				procedureParametersCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_procedureparameters", "Ordinal",           "12", i++, "int",     false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(procedureParametersCache.toArray(new FieldInfo[procedureParametersCache.size()]));
	}

	/**
	 * Layout for sys_keycolumns. The key name and Referenced* columns are filled only on the
	 * foreign key rows built in getColumnRows.
	 */
	private ColumnMap getKeyColumnsTable() throws JsonException {
		synchronized (lock) {
			if (keyColumnsCache == null) {
				keyColumnsCache = new ArrayList<FieldInfo>();

				int i = 0;
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "CatalogName",            "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "SchemaName",             "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "TableName",              "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ColumnName",             "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "IsKey",                    "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "IsForeignKey",             "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "PrimaryKeyName",          "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ForeignKeyName",          "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ReferencedCatalogName",   "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ReferencedSchemaName",    "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ReferencedTableName",     "512", i++, "string",  false, true, null, "", "", "", false, null, false));
				keyColumnsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_keycolumns", "ReferencedColumnName",    "512", i++, "string",  false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(keyColumnsCache.toArray(new FieldInfo[keyColumnsCache.size()]));
	}

	/**
	 * Layout for sys_connection_props, which is also served under the name
	 * sys_connection_properties.
	 */
	private ColumnMap getConnectionPropsTable() throws JsonException {
		synchronized (lock) {
			if (connectionPropsCache == null) {
				connectionPropsCache = new ArrayList<FieldInfo>();

				int i = 0;
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Name",             "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "ShortDescription", "2000", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Type",             "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Values",          "2000", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Default",         "2000", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Category",         "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Required",           "3", i++, "boolean", false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "Value",            "255", i++, "string",  false, true, null, "", "", "", false, null, false));
				connectionPropsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_connection_props", "IsSessionProperty","255", i++, "string",  false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(connectionPropsCache.toArray(new FieldInfo[connectionPropsCache.size()]));
	}

	/**
	 * NAME and VALUE are uppercase here, matching the keys newOptionRow sets.
	 */
	private ColumnMap getSqlInfoTable() throws JsonException {
		synchronized (lock) {
			if (sqlInfoCache == null) {
				sqlInfoCache = new ArrayList<FieldInfo>();

				int i = 0;
				sqlInfoCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_sqlinfo", "NAME",  "255", i++, "string", false, true, null, "", "", "", false, null, false));
				sqlInfoCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_sqlinfo", "VALUE", "2000", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(sqlInfoCache.toArray(new FieldInfo[sqlInfoCache.size()]));
	}

	private ColumnMap getQueryStatsTable() throws JsonException {
		synchronized (lock) {
			if (queryStatsCache == null) {
				queryStatsCache = new ArrayList<FieldInfo>();

				int i = 0;
				queryStatsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_querystats", "Id",           "255", i++, "string",    true, true, null, "", "", "", false, null, false));
				queryStatsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_querystats", "Sql",          "255", i++, "string",   false, true, null, "", "", "", false, null, false));
				queryStatsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_querystats", "StartTime",    "255", i++, "timestamp", false, true, null, "", "", "", false, null, false));
				queryStatsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_querystats", "IsRunning",      "3", i++, "boolean",  false, false, null, "", "", "", false, null, false));
				queryStatsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_querystats", "AffectedRows", "255", i++, "long",     false, false, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(queryStatsCache.toArray(new FieldInfo[queryStatsCache.size()]));
	}

	/**
	 * Layout for sys_syncstatus; its timestamp columns receive the text formatted by
	 * getSyncStatusRows.
	 */
	private ColumnMap getSyncStatusTable() throws JsonException {
		synchronized (lock) {
			if (syncStatusCache == null) {
				syncStatusCache = new ArrayList<FieldInfo>();

				int i = 0;
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "ReplicateId",  "255",  i++, "string",   false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Source",      "4000", i++, "string",   false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Destination", "4000", i++, "string",   false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Query",       "4000", i++, "string",   false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "LastModTime", "255",  i++, "timestamp",false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "LastRunTime", "255",  i++, "timestamp",false, true, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Status",     "255",  i++, "string",   false, false, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Info",       "255",  i++, "string",   false, false, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "AffectedRows","255", i++, "long",     false, false, null, "", "", "", false, null, false));
				syncStatusCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_syncstatus", "Other",        "4000", i++, "string",   true, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(syncStatusCache.toArray(new FieldInfo[syncStatusCache.size()]));
	}

	/**
	 * Name and Value match the keys newPropertyRow sets in getConnectionOptionRows.
	 */
	private ColumnMap getOptionsTable() throws JsonException {
		synchronized (lock) {
			if (optionsCache == null) {
				optionsCache = new ArrayList<FieldInfo>();

				int i = 0;
				optionsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_options", "Name",  "255", i++, "string", false, true, null, "", "", "", false, null, false));
				optionsCache.add(ColumnUtil.createColumn("ExampleCorp", "Salesforce", "sys_options", "Value", "2000", i++, "string", false, true, null, "", "", "", false, null, false));
			}
		}

		return new ColumnMap(optionsCache.toArray(new FieldInfo[optionsCache.size()]));
	}

	/**
	 * Returns the name of the first column the connection marks as a key for the given table. The
	 * result is an empty string when the table is null, has no key column, or any lookup error
	 * occurs, since errors are swallowed.
	 */
	public static String getPrimaryKeyColumn(Row table, ConnectionInfo connection) {
		String pk = "";

		try {
			if (table != null) {
				FieldInfo[] info = connection.getTableColumns(table.getCatalogName(), table.getSchemaName(), table.getTableName());

				for (FieldInfo i : info) {
					if (i.isKey())
						return i.getName();
				}
			}
		} catch (Exception e) {}

		return pk;
	}

	/**
	 * Parses an option's entries, each of the form alias=source (for example Label=label), into
	 * ColumnMapping objects. Extra tokens after the source raise an error, entries with an empty
	 * side are dropped, and an unset option gives an empty list. Every failure is rethrown as a
	 * JsonException with the original as its cause.
	 */
	private static List<ColumnMapping> parseCustomMappings(ProviderOption option) throws JsonException {
		String[] columnValues = ProviderConfig.INSTANCE.getStringArray(option);
		if (columnValues == null) {
			return new ArrayList<ColumnMapping>();
		}

		List<ColumnMapping> result = new ArrayList<ColumnMapping>();

		for (String item : columnValues) {
			Tokenizer tokenizer = new Tokenizer(item);
			try {
				String alias = tokenizer.nextToken().value;
				tokenizer.expect("=");
				String value = tokenizer.nextToken().value;
				if (!tokenizer.isAtEnd()) {
					throw new JsonException("ParseReference", Localizer.localize("CustomizedSysTableOrViewColumns value is invalid."));
				}

				// ColumnMapping is a non-static inner class, so this static method needs an
				// enclosing instance; a throwaway provider built with a null connection provides
				// one.
				if (!JsonUtil.isNullOrEmpty(alias) && !JsonUtil.isNullOrEmpty(value))
					result.add((new SysMetadataProvider(null)).new ColumnMapping(alias, value));
			} catch (Exception ex) {
				throw new JsonException("", JsonUtil.getErrorMessage(ex), ex);
			}
		}
		return result;
	}

	/**
	 * Keeps rows whose value in col is non-null and matches. LIKE tests the value against val
	 * converted by toLikePattern, and = compares case-insensitively; any other operator matches
	 * nothing. Example: = with val count keeps a row whose value is COUNT.
	 */
	private static List<Properties2> filterRows(String col, String op, String val, List<Properties2> rows) throws JsonException {
		List<Properties2> result = new ArrayList<Properties2>();

		for (Properties2 row : rows) {
			String value = row.get(col);

			if (value != null) {
				boolean filterMatch = false;

				if (op.equalsIgnoreCase("LIKE")) {
					filterMatch = LikeMatcher.matches(value, JsonUtil.toLikePattern(val));
				} else if (op.equals("=")) {
					filterMatch = value.equalsIgnoreCase(val);
				}

				if (filterMatch)
					result.add(row);
			}
		}
		return result;
	}

	/**
	 * Returns the sys_sqlinfo rows, narrowed only when the WHERE clause is one comparison with a
	 * column on the left, such as NAME = 'DIALECT'. Combined conditions and other shapes return
	 * every row. Errors evaluating the right side become a JsonException.
	 */
	private List<Properties2> getFilteredConnectionRows(BaseExpression filter, SalesforceConnection connection) throws JsonException {
		List<Properties2> allRows = getDataSourceInfoRows(connection);

		// determine how the table should be filtered
		if (filter instanceof FilterCriterion) {
			FilterCriterion fc = (FilterCriterion)filter;
			if (fc.getLeft() instanceof ColumnReference && fc.getOperator() != null && fc.getRight() != null) {
				try {
					return filterRows(fc.getColumnName(), fc.getOperator(), fc.getRight().evaluate().asString((String) null), allRows);
				} catch (Exception e) {
					throw new JsonException("", ErrorUtil.getMessage(e), e);
				}
			}
		}

		return allRows;
	}

	/**
	 * Looks up one info row through filterRows with = on Name, and returns its Value, or null when
	 * nothing matches.
	 */
	private String getInfoValue(SalesforceConnection connection, String propertyName) throws JsonException {
		List<Properties2> infoRows = filterRows("Name", "=", propertyName, getDataSourceInfoRows(connection));

		if (infoRows.size() > 0) {
			Properties2 infoRow = infoRows.get(0);
			return infoRow.get("Value");
		}

		return null;
	}

	/**
	 * Same single-comparison filtering as getFilteredConnectionRows, applied to the global option
	 * rows of sys_options.
	 */
	private static List<Properties2> getFilteredConnectionOptionRows(BaseExpression filter) throws JsonException {
		List<Properties2> allRows = getConnectionOptionRows();

		// determine how the table should be filtered
		if (filter instanceof FilterCriterion) {
			FilterCriterion fc = (FilterCriterion)filter;
			if (fc.getLeft() instanceof ColumnReference && fc.getOperator() != null && fc.getRight() != null) {
				try {
					return filterRows(fc.getColumnName(), fc.getOperator(), fc.getRight().evaluate().asString((String) null), allRows);
				} catch (Exception e) {
					throw new JsonException("", ErrorUtil.getMessage(e), e);
				}
			}
		}

		return allRows;
	}

	/**
	 * A single row of product information, one column per ProductInfo key.
	 */
	private List<Properties2> getInformationRows() throws JsonException {
		List<Properties2> result = new ArrayList<Properties2>();
		Properties2 row = RowFactory.create();

		row.set("Product", ProductInfo.getInfo("Product"));
		row.set("Version", ProductInfo.getInfo("Version"));
		row.set("Datasource", ProductInfo.getInfo("Datasource"));
		row.set("NodeId", ProductInfo.getInfo("NodeId"));
		row.set("HelpURL", ProductInfo.getInfo("HelpURL"));
		row.set("License", ProductInfo.getInfo("License"));
		row.set("Location", ProductInfo.getInfo("Location"));
		row.set("Environment", ProductInfo.getInfo("Environment"));
		row.set("DataSyncVersion", ProductInfo.getInfo("DataSyncVersion"));
		row.set("DataSyncCategory", ProductInfo.getInfo("DataSyncCategory"));

		result.add(row);
		return result;
	}

	/**
	 * Builds the sys_sqlinfo rows as NAME/VALUE pairs describing SQL support. Most values come
	 * from connection feature flags through hasFeature and from options read on the connection
	 * field. The sourceConnection parameter is used only for the enhanced SQL check.
	 */
	private List<Properties2> getDataSourceInfoRows(SalesforceConnection sourceConnection) throws JsonException {
		List<Properties2> result = new ArrayList<Properties2>();
		String temp = "";

		// Without the aggs feature, AGGREGATE_FUNCTIONS is an empty string.
		if (hasFeature("aggs"))
			temp = "AVG, COUNT, MAX, MIN, SUM, DISTINCT";
		result.add(newOptionRow("AGGREGATE_FUNCTIONS", temp));

		temp = (hasFeature("count")) ? "YES" : "NO";
		result.add(newOptionRow("COUNT", temp));

		result.add(newOptionRow("IDENTIFIER_QUOTE_OPEN_CHAR", connection.getString(ProviderOption.IdentifierOpenQuote, "[")));
		result.add(newOptionRow("IDENTIFIER_QUOTE_CLOSE_CHAR", connection.getString(ProviderOption.IdentifierCloseQuote, "]")));

		// find the supported operators
		StringBuilder supOp = new StringBuilder();
		// Operators are joined with a comma and a space, such as =, <, >; an absent list gives an
		// empty value.
		if (getSupportedOperators() != null) {
			for (String i : getSupportedOperators()) {
				if (supOp.length() > 0) supOp.append(", ");
				supOp.append(i);
			}
		}

		result.add(newOptionRow("SUPPORTED_OPERATORS", supOp.toString()));
		// GROUP_BY is NO without the groupby feature. With it, the value is NO_RELATION or
		// EQUALS_SELECT, with SQL_GB_COLLATE added when groupbycollate is also on, giving for
		// example EQUALS_SELECT, SQL_GB_COLLATE.
		temp = "NO";

		// determine what groupby options are supported
		if (hasFeature("groupby")) {
			temp = "";
			if (hasFeature("groupbynorelation")) {
				temp = "NO_RELATION";
			} else {
				temp = "EQUALS_SELECT";
			}
			if (hasFeature("groupbycollate")) temp += ", SQL_GB_COLLATE";
		}

		result.add(newOptionRow("GROUP_BY", temp));
		temp = "";

		// determine which outer joins are supported
		if (hasFeature("joins")) {
			// joins is checked first, so when both joins and joinsfull are on, the shorter list is
			// reported.
			temp = "LEFT, RIGHT, FULL, INNER";
		} else if (hasFeature("joinsfull")) {
			temp = "NESTED, LEFT, RIGHT, INNER, NOT_ORDERED, ALL_COMPARISON_OPS";
		}

		// Both join rows report NO when neither join feature is on.
		result.add(newOptionRow("OJ_CAPABILITIES", ((!hasFeature("joins") && !hasFeature("joinsfull")) ? "NO" : temp)));
		result.add(newOptionRow("OUTER_JOINS", ((!hasFeature("joins") && !hasFeature("joinsfull")) ? "NO" : "YES")));
		temp = "";

		// determine the subquery options supported
		if (hasFeature("subqueries")) {
			// As with joins, subqueries takes precedence over subqueriesfull, and SUBQUERIES is NO
			// when neither is on.
			temp = "COMPARISON, EXISTS, IN";
		} else if (hasFeature("subqueriesfull")) {
			temp = "COMPARISON, EXISTS, IN, CORRELATED_SUBQUERIES, QUANTIFIED";
		}

		result.add(newOptionRow("SUBQUERIES", ((!hasFeature("subqueries") && !hasFeature("subqueriesfull")) ? "NO" : temp)));

		// determine the list of supported functions
		// those listed in StringFunctions, NumericFunctions, and TimeDateFunctions
		result.add(newOptionRow("STRING_FUNCTIONS", normalizeStringFunctions(connection.getOptionValue(ProviderOption.StringFunctions))));
		result.add(newOptionRow("NUMERIC_FUNCTIONS", normalizeNumericFunctions(connection.getOptionValue(ProviderOption.NumericFunctions))));
		result.add(newOptionRow("TIMEDATE_FUNCTIONS", normalizeTimeDateFunctions(connection.getOptionValue(ProviderOption.TimeDateFunctions))));

		result.add(newOptionRow("REPLICATION_SKIP_TABLES", connection.getString(ProviderOption.ReplicationSkipTables, (String)null)));
		result.add(newOptionRow("REPLICATION_TIMECHECK_COLUMNS", connection.getString(ProviderOption.ReplicationTimeCheckColumns, (String)null)));
		result.add(newOptionRow("IDENTIFIER_PATTERN", connection.getString(ProviderOption.IdentifierPattern, (String)null)));
		result.add(newOptionRow("SUPPORT_TRANSACTION", (connection.getBoolean(ProviderOption.SupportTransaction, false)) ? "YES" : "NO"));

		// DIALECT is listed only when the raw option is set and is not an UnsetValue marker; the
		// value is then cast to String.
		Object prop = connection.getRawOption(ProviderOption.Dialect);

		if (prop != null && !(prop instanceof UnsetValue))
			result.add(newOptionRow("DIALECT", (String)prop));

		result.add(newOptionRow("KEY_PROPERTIES", connection.getString(ProviderOption.KeyProperties, (String)null)));

		result.add(newOptionRow("SUPPORTS_MULTIPLE_SCHEMAS", (connection.getBoolean(ProviderOption.SupportsMultipleSchemas, false)) ? "YES" : "NO"));
		result.add(newOptionRow("SUPPORTS_MULTIPLE_CATALOGS", (connection.getBoolean(ProviderOption.SupportsMultipleCatalogs, false)) ? "YES" : "NO"));

		// The names are these keys uppercased, DATASYNCVERSION and DATASYNCCATEGORY, in line with
		// the other option names.
		result.add(newOptionRow("DataSyncVersion".toUpperCase(), ProductInfo.getInfo("DataSyncVersion")));
		result.add(newOptionRow("DataSyncCategory".toUpperCase(), ProductInfo.getInfo("DataSyncCategory")));

		// see if the enhandedsql object was initialized
		result.add(newOptionRow("SUPPORTSENHANCEDSQL", ((supportsEnhancedSql(sourceConnection)) ? "true" : "false")));
		// Any one of bulkinsert, bulkupdate or bulkdelete is enough for YES.
		result.add(newOptionRow("SUPPORTS_BATCH_OPERATIONS", ((connection.supports("bulkinsert") || connection.supports("bulkupdate") || connection.supports("bulkdelete")) ? "YES" : "NO")));

		result.add(newOptionRow("SQL_CAP", getSqlCapabilities()));
		// The option value is cast to String, so it must be a String or null.
		result.add(newOptionRow("PREFERRED_CACHE_OPTIONS", (String)connection.getOption(ProviderOption.PreferredCacheOptions)));
		result.add(newOptionRow("ENABLE_EF_ADVANCED_QUERY", (ProviderConfig.INSTANCE.getBoolean(ProviderOption.EnableEFAdvancedQuery, false)) ? "YES" : "NO"));
		return result;
	}

	/**
	 * Lists each provider option from the global config whose value is a String, Boolean or
	 * Integer, as its text. A String array is joined with commas and no spaces, so {a, b} becomes
	 * a,b. Null values and other types produce no row.
	 */
	private static List<Properties2> getConnectionOptionRows() throws JsonException {
		ArrayList<Properties2> result = new ArrayList<Properties2>();

		ProviderOption[] props = ProviderOption.values();

		if (props != null) {
			for (int i = 0; i < props.length; i++) {
				ProviderOption prop = props[i];
				Object val = ProviderConfig.INSTANCE.getValue(prop);				

				if (val != null) {
					if (val instanceof String || val instanceof Boolean || val instanceof Integer) {
						result.add(newPropertyRow(prop.name(), val.toString()));
					} else if (val instanceof String[]) {
						StringBuffer buffer = new StringBuffer();
						String[] arr = (String[]) val;

						for (int i1 = 0; i1 < arr.length; i1++) {
							if (i1 != 0)
								buffer.append(",");

							buffer.append(arr[i1]);
						}

						result.add(newPropertyRow(prop.name(), buffer.toString()));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Walks the connector chain from the connection's first connector and reports true if any link
	 * is an EnhancedSqlConnector.
	 */
	private static boolean supportsEnhancedSql(SalesforceConnection connection) {
		//boolean with default false if enhancedsql isn't initiated
		boolean supportsEnhancedSql = false;

		Connector currConnector = connection.getConnector();

		// iterate through all of the connectors to see if enhancedsql was initiated
		while (currConnector != null) {
			// find out if enhancedsql is instantiated
			if (currConnector instanceof EnhancedSqlConnector) supportsEnhancedSql = true;
			try { currConnector = currConnector.getNext(); } catch (Exception e) { }
		}

		return supportsEnhancedSql;
	}

	/**
	 * Trims and uppercases each comma-separated name, so ' left , rtrim' becomes LEFT,RTRIM. A
	 * null or empty option gives the fixed default list.
	 */
	private static String normalizeStringFunctions(String value) {
		if (!JsonUtil.isNullOrEmpty(value)) {
			StringBuilder buffer = new StringBuilder();
			String[] functions = JsonUtil.split(value, ',');

			for (String function : functions) {
				String temp = function.trim();
				if (buffer.length() > 0) buffer.append(",");
				buffer.append(temp.toUpperCase());
			}

			return buffer.toString();
		}

		return "ASCII,CHAR,CONCAT,LEFT,LTRIM,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING";
	}

	/**
	 * Same normalization as normalizeStringFunctions, with its own default list of numeric
	 * functions.
	 */
	private static String normalizeNumericFunctions(String value) {
		if (!JsonUtil.isNullOrEmpty(value)) {
			StringBuilder buffer = new StringBuilder();
			String[] functions = JsonUtil.split(value, ',');

			for (String function : functions) {
				String temp = function.trim();
				if (buffer.length() > 0) buffer.append(",");
				buffer.append(temp.toUpperCase());
			}

			return buffer.toString();
		}

		return "ABS,ACOS,ASIN,ATAN,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
	}

	/**
	 * Same normalization again, with a short default list of date and time functions.
	 */
	private static String normalizeTimeDateFunctions(String value) {
		if (!JsonUtil.isNullOrEmpty(value)) {
			StringBuilder buffer = new StringBuilder();
			String[] functions = JsonUtil.split(value, ',');

			for (String function : functions) {
				String temp = function.trim();
				if (buffer.length() > 0) buffer.append(",");
				buffer.append(temp.toUpperCase());
			}

			return buffer.toString();
		}

		return "CURRENT_DATE,CURRENT_TIMESTAMP,MONTH,YEAR";
	}

	/**
	 * Row shape used by sys_sqlinfo, with uppercase NAME and VALUE keys.
	 */
	private static Properties2 newOptionRow(String name, String value) throws JsonException {
		Properties2 row = RowFactory.create();
		row.set("NAME", name);
		row.set("VALUE", value);
		return row;
	}

	/**
	 * Row shape used by sys_options, with Name and Value keys.
	 */
	private static Properties2 newPropertyRow(String name, String value) throws JsonException {
		Properties2 row = RowFactory.create();
		row.set("Name", name);
		row.set("Value", value);
		return row;
	}

	private boolean hasFeature(String feature) {
		return connection.supports(feature);
	}

	private static String getSqlCapabilities() {
		return ProductInfo.getSqlCapabilities();
	}

	/**
	 * Returns true or false as text. The IsUpdateable attribute decides when it parses as a
	 * boolean; otherwise the type decides, false for VIEW and true for anything else. A null or
	 * empty defaultType means the table's own type. Example: a TABLE without the attribute gives
	 * true, and a VIEW with IsUpdateable=true also gives true.
	 */
	private static String getIsUpdateable(TableInfo table, String defaultType) throws JsonException {
		if (JsonUtil.isNullOrEmpty(defaultType))
			defaultType = table.getTableType();

		boolean isupdateble = true;

		if (JsonUtil.equalsIgnoreCase("VIEW", defaultType))
			isupdateble = false;

		return (JsonUtil.toBoolean(table.getAttribute("IsUpdateable"), isupdateble)) ? "true" : "false";
	}

	private static String[] getSupportedOperators() {
		return ProductInfo.getSupportedOperators();
	}

	/**
	 * Builds FK_<table>_<column>_REF_<table>_<column>. A catalog or schema part is added on each
	 * side only when the global SupportsMultipleCatalogs or SupportsMultipleSchemas option is on
	 * and that name is non-empty. Example with schemas on:
	 * FK_dbo_Contact_AccountId_REF_dbo_Account_Id.
	 */
	private static String buildForeignKeyName(FieldInfo fi, String foreignTableCatalog, String foreignTableSchema, String foreignTableName, String foreignTableColumn) {
		StringBuilder name = new StringBuilder();
		name.append("FK");

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleCatalogs, false) && !JsonUtil.isNullOrEmpty(fi.getCatalogName()))
			name.append("_").append(fi.getCatalogName());

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleSchemas, false) && !JsonUtil.isNullOrEmpty(fi.getSchemaName()))
			name.append("_").append(fi.getSchemaName());

		name.append("_").append(fi.getTableName());
		name.append("_").append(fi.getName());
		name.append("_REF");

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleCatalogs, false) && !JsonUtil.isNullOrEmpty(foreignTableCatalog))
			name.append("_").append(foreignTableCatalog);

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleSchemas, false) && !JsonUtil.isNullOrEmpty(foreignTableSchema))
			name.append("_").append(foreignTableSchema);

		name.append("_").append(foreignTableName);
		name.append("_").append(foreignTableColumn);

		return name.toString();
	}

	/**
	 * Same scheme for the referenced column's key name, such as PK_Account_Id. It is used only on
	 * foreign key rows, not for a column's own PrimaryKeyName.
	 */
	private static String buildPrimaryKeyName(String foreignTableCatalog, String foreignTableSchema, String foreignTableName, String foreignTableColumn) {
		StringBuilder name = new StringBuilder();
		name.append("PK");

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleCatalogs, false) && !JsonUtil.isNullOrEmpty(foreignTableCatalog))
			name.append("_").append(foreignTableCatalog);

		if (ProviderConfig.INSTANCE.getBoolean(ProviderOption.SupportsMultipleSchemas, false) && !JsonUtil.isNullOrEmpty(foreignTableSchema))
			name.append("_").append(foreignTableSchema);

		name.append("_").append(foreignTableName);
		name.append("_").append(foreignTableColumn);

		return name.toString();
	}

	/**
	 * Loads both mapping lists, then returns the table mappings followed by each view mapping
	 * whose alias no earlier entry has. Example: tables Label=label and views Label=name,
	 * Owner=owner give Label=label and Owner=owner.
	 */
	private static List<ColumnMapping> getAllCustomColumns() throws JsonException {
		loadCustomTables();
		loadCustomViews();

		List<ColumnMapping> result = new ArrayList<ColumnMapping>();
		for (ColumnMapping t : customTables) {
			result.add(t);
		}

		for (ColumnMapping v : customViews) {
			boolean isUnique = true;
			for (ColumnMapping t : result) {
				if (t.matches(v)) {
					isUnique = false;
					break;
				}
			}

			if (isUnique)
				result.add(v);
		}
		return result;
	}

	/**
	 * Each load method parses its option only while its list is null, so the option is read once
	 * per process. Every call site holds the shared lock.
	 */
	private static void loadCustomTables() throws JsonException {
		if (customTables == null)
			customTables = parseCustomMappings(ProviderOption.CustomizedSysTables);
	}

	private static void loadCustomViews() throws JsonException {
		if (customViews == null)
			customViews = parseCustomMappings(ProviderOption.CustomizedSysViews);
	}

	private static void loadCustomTableColumns() throws JsonException {
		if (customTableColumns == null)
			customTableColumns = parseCustomMappings(ProviderOption.CustomizedSysTableColumns);
	}

	private static void loadCustomViewColumns() throws JsonException {
		if (customViewColumns == null)
			customViewColumns = parseCustomMappings(ProviderOption.CustomizedSysViewColumns);
	}

	/**
	 * Collects a value for each WHERE criterion findCriteria returns for columnName, one entry per
	 * criterion, and returns null when there are none. A parameter reference is resolved from the
	 * supplied collection, and a parameter missing from it is a 400 error.
	 */
	private String[] getParameterValues(SelectStatement criteria, String columnName, ParameterCollection parameterValues) throws Exception {
		AbstractNode[] criterion = CriteriaUtil.findCriteria(criteria.getWhere(), columnName);

		if (criterion == null || criterion.length == 0)
			return null;

		String[] result = new String[criterion.length];
		for (int i = 0; i < criterion.length; i++) {
			if (ExpressionParser.isParameter(criterion[i])) {
				Parameter p = CriteriaUtil.findParameter(parameterValues, ((ParameterReference)criterion[i]).getName());
				if (p != null) {
					result[i] = p.getValue();
				} else {
					throw SqlErrors.create(400, Localizer.localize("Parameter {0} was not found in the parameter collection.", new Object[]{((ParameterReference)criterion[i]).getName()}));
				}
			} else {
				ExpressionValue val = criterion[i].evaluate();
				if (val.getType() == ValueType.NULL) {
					result[i] = null;
				}
				result[i] = val.asString((String) null);
			}
		}

		return result;
	}

	/** A name filter's value: one compared with = is a name, not a pattern, so its %, _ and \\ are escaped. */
	private static String nameFilter(SelectStatement criteria, String columnName, String value) {
		// Example: TableName = 'My_Table' gives My\_Table, so the underscore is not a wildcard,
		// while TableName LIKE 'My_%' keeps the pattern as given. A null value stays null.
		return value != null && CriteriaUtil.isEquality(criteria.getWhere(), columnName) ? value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") : value;
	}

	/**
	 * Same lookup as getValueOrAlias, with alias matching in the criterion search turned off.
	 */
	private String getParameterValue(SelectStatement criteria, String columnName, ParameterCollection parameterValues) throws Exception {
		return getValueOrAlias(criteria, columnName, parameterValues, false);
	}

	/**
	 * Finds the select-list column whose alias or name equals the requested name. The value is
	 * then looked up by that column's name first and by its alias second. Example: SELECT
	 * TableName AS tn ... WHERE tn = 'X' matches TableName, finds nothing under TableName, and
	 * tries again under tn.
	 */
	private String getValueOrAlias(SelectStatement criteria, String columnName1, ParameterCollection parameterValues, boolean getAlias) throws Exception {
		String columnName2 = columnName1;

		for (Column col : criteria.getColumns()) {
			if (columnName1.equalsIgnoreCase(col.getAlias()) || columnName1.equalsIgnoreCase(col.getName())) {
				columnName2 = col.getName();
				columnName1 = col.getAlias();
				break;
			}
		}

		String result = resolveParameterValue(criteria, columnName2, parameterValues, getAlias);

		if (result == null && !columnName2.equalsIgnoreCase(columnName1)) 
			return resolveParameterValue(criteria, columnName1, parameterValues, getAlias);

		return result;
	}

	/**
	 * Finds the single WHERE criterion for the column and returns null when there is none. A
	 * parameter reference resolves through the collection, and a missing parameter is a 400 error.
	 * A NULL value gives null, and anything else is evaluated and returned as text.
	 */
	private String resolveParameterValue(SelectStatement criteria, String columnName, ParameterCollection parameterValues, boolean getAlias) throws Exception {
		AbstractNode criterion = CriteriaUtil.findCriterion(criteria.getWhere(), columnName, getAlias);

		if (criterion == null)
			return null;

		if (ExpressionParser.isParameter(criterion)) {
			Parameter p = CriteriaUtil.findParameter(parameterValues, ((ParameterReference)criterion).getName());
			if (p != null) {
				return p.getValue();
			} else {
				throw SqlErrors.create(400, Localizer.localize("Parameter {0} was not found in the parameter collection.", new Object[]{((ParameterReference)criterion).getName()}));
			}
		} else {
			ExpressionValue val = criterion.evaluate();
			if (val.getType() == ValueType.NULL) {
				return null;
			}
			return val.asString((String) null);
		}
	}

	/**
	 * One custom output column: alias names the column, and source names the attribute read from
	 * each table, view or column object.
	 */
	private class ColumnMapping {
		public String alias;
		public String source;

		public ColumnMapping(String m_alias, String m_source) {
			alias = m_alias;
			source = m_source;
		}

		/**
		 * Mappings count as equal when their aliases match ignoring case; sources are not
		 * compared. This lets getAllCustomColumns drop a view mapping that reuses a table alias.
		 */
		public boolean matches(ColumnMapping cm) {
			if (JsonUtil.equalsIgnoreCase(alias, cm.alias))
				return true;

			return false;
		}
	}

}
