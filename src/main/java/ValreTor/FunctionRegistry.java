package ValreTor;

import java.util.ArrayList;

/**
 * Category 1 reads serverFunctions and category 2 reads builtinFunctions. Category 0 searches both
 * in the order set by precedenceMode. Local and then user functions are checked after these maps.
 */
public final class FunctionRegistry implements FunctionResolver
{
	private ConnectionContext settings;
	private FunctionResolver parentRegistry;

	private java.util.Hashtable<String, FunctionDefinition> localFunctions;
	private java.util.Hashtable<String, FunctionDefinition> userFunctions;
	private boolean userFunctionsEnabled = true;
	private String precedenceMode;

	// Functions returned for category 1 lookups. Key = upper-cased function name.
	private static java.util.Hashtable<String, FunctionDefinition> serverFunctions;

	// Functions returned for category 2 lookups. Key = upper-cased function name.
	private static java.util.Hashtable<String, FunctionDefinition> builtinFunctions;

	private ReportBase context;

	/** The functions the SOQL builder hands to the service, and those of them that group by dates. */
	public static final String[] SUPPORTED_FUNCTIONS = SoqlFunctions.SUPPORTED_FUNCTIONS;
	public static final String[] DATE_FUNCTIONS = SoqlFunctions.DATE_FUNCTIONS;

	static {
		// The static maps are filled once at class load and shared by every instance, so
		// registerBuiltin affects all registries.
		initBuiltins();
	}

	// ---- constructors, static init, registration, resolution =========================

	public FunctionRegistry(final ConnectionContext settings) {
		this( settings, null );
	}

	public FunctionRegistry(final ConnectionContext settings, final FunctionRegistry parentRegistry)
	{
		this.settings = settings;
		// The resolver consulted first in getFunction comes from the settings service, not from
		// the parentRegistry argument. That argument only supplies the shared function tables.
		this.parentRegistry = (FunctionResolver)settings.getService(FunctionResolver.class);

		if( parentRegistry != null ) {
			// local and user function lists are shared with the parent registry
			userFunctions = parentRegistry.userFunctions;
			localFunctions = parentRegistry.localFunctions;
		}

		// Defaults to "WithoutPrecedence", under which category 0 lookups try server functions
		// before built-ins.
		precedenceMode = this.settings.getSetting(SettingKey.SourceResolvesFunctions, "WithoutPrecedence");

		// The connection's SOQL date literals, as ranges.
		registerLocal(new LastNDaysRange(settings));
		if (settings instanceof SalesforceConnection) {
			registerLocal(new YesterdayFunction((SalesforceConnection) settings));
		}
		// The @@ variables of the MySQL-protocol session the connection serves, where it serves one.
		if (settings.getService(ServerSession.class) != null) {
			registerLocal(new MysqlSystemVariableFunction(this));
		}
	}

	static void initBuiltins() {
		// serverFunctions must be filled first, because createFallbackFunction reads data types
		// from it while the built-in entries are created.
		serverFunctions = DefaultFunctions.createMap();
		serverFunctions.put("CASE", new CaseFunction());
		serverFunctions.put("CAST", new CastFunction());
		serverFunctions.put("ISNULL", new IsNullFunction());
		serverFunctions.put("SCOPE_IDENTITY", new ScopeIdentityFunction());
		serverFunctions.put("SYSTEM_VARIABLE", new SystemVariableFunction());

		builtinFunctions = new java.util.Hashtable<String, FunctionDefinition>();

		// Names from ServerSideFunctions are upper-cased and added as built-ins. A name repeated
		// in the list keeps its first entry.
		final String[] clientFunctions = GlobalSettings.defaults.getSetting(SettingKey.ServerSideFunctions, (String[]) null);
		for (int i = 0; clientFunctions != null && i < clientFunctions.length; i++) {
			final String functionName = clientFunctions[i].toUpperCase();
			if (!builtinFunctions.containsKey(functionName)) {
				builtinFunctions.put(functionName, createFallbackFunction(functionName));
			}
		}
	}

	/**
	 * The new registry shares this one's local and user tables but has its own context, and it
	 * re-reads precedenceMode from settings. If a table is still null at this point, a later
	 * registration on either registry creates a table the other cannot see.
	 */
	public FunctionRegistry withContext(final ReportBase previousContext) {
		final FunctionRegistry registry = new FunctionRegistry(this.settings);
		
		registry.localFunctions = this.localFunctions;
		registry.userFunctions = this.userFunctions;
		registry.userFunctionsEnabled = this.userFunctionsEnabled;
		registry.context = previousContext;

		return registry;
	}

	/**
	 * Registers a built in function
	 * 
	 * @param function The function to be added
	 */
	public static void registerBuiltin(final FunctionDefinition function) {
		// A null function or an empty name is ignored without error.
		final String functionName = function == null ? null : function.getName();
		if ( JsonUtil.isNullOrEmpty(functionName) ) {
			return;
		}
		final String functionNameUpper = functionName.toUpperCase();

		// isBuiltin decides which map receives the function, and registering an existing name
		// replaces the earlier entry.
		if( function.isBuiltin() ) {
			builtinFunctions.put(functionNameUpper, function);
		}
		else {
			serverFunctions.put(functionNameUpper, function);
		}
	}

	/**
	 * Registers a local function
	 * 
	 * @param function The function to be added
	 */
	public void registerLocal(final FunctionDefinition function) {
		final String functionName = function == null ? null : function.getName();
		if ( JsonUtil.isNullOrEmpty(functionName) ) {
			return;
		}
		final String functionNameUpper = functionName.toUpperCase();

		// The table is created on first use; registries that share it see the new entry only if it
		// existed when they were linked.
		if (localFunctions == null) {
			localFunctions = new java.util.Hashtable<String, FunctionDefinition>();
		}

		localFunctions.put(functionNameUpper, function);
	}

	/**
	 * The MySQL-protocol session (ServerSession) the registry's connection serves: a connection
	 * serves one session, whatever the id names.
	 */
	public Object getSession(String id) {
		return settings.getService(ServerSession.class);
	}

	/**
	 * Enable or disable user functions
	 * <p>
	 * This method is used to temporarily disable or enable registered user functions.
	 * </p>
	 * @param enable true to enable user functions, false to disable
	 */
	public void setUserFunctionsEnabled(boolean enable)
	{
		userFunctionsEnabled = enable;
	}

	@Override
	public FunctionDefinition getFunction(final String functionName, final int category) throws Exception {
		if (parentRegistry != null) {
			// A non-null result from the parent always wins. An exception from the parent
			// propagates instead of falling back to this registry.
			final FunctionDefinition parentFunction = parentRegistry.getFunction(functionName, category);
			if (parentFunction != null) {
				return parentFunction;
			}
		}

		final FunctionDefinition definition = findFunction(functionName, category);
		if (definition == null) {
			// findFunction returns null when nothing matches, so callers here get either a
			// definition or an exception.
			throw new JsonException("Functions", Messages.format("Unknown function: {0}", new Object[] { functionName }));
		}
		return definition;
	}

	/**
	 * Gets a function definition based on the <b>SourceResolvesFunctions</b> setting
	 * @param function The function to resolve
	 * @return The definition of the given function
	 * @throws Exception
	 */
	@Override
	public FunctionDefinition resolveFunction(final FunctionNode function) throws Exception {
		// A fixed non-empty table name is passed, so the no-table restrictions in lookupFunction
		// never apply to this call.
		return FunctionRegistry.lookupFunction(this, settings.getSchema(), "DummyTableName", context, function, precedenceMode);
	}

	/**
	 * Adds the given user function to the global context
	 * @param function The function definition to add
	 * @throws Exception
	 */
	@Override
	public void addUserFunction(FunctionDefinition function) throws Exception
	{
		String functionName = function == null ? null : function.getName();
		if ( JsonUtil.isNullOrEmpty(functionName) ) {
			return;
		}
		String functionNameUpper = functionName.toUpperCase();
		// There is already such a function
		if (findFunction(functionName, 0) != null) {
			// The clash check uses category 0, so what counts as a clash depends on
			// precedenceMode. Under "Disable", a name found only among built-ins can still be
			// added.
			throw new JsonException("Functions", Messages.format("The function '{0}' already exists.", new Object[] { functionName }));
		} else {
			// Save this function definition to table
			if (userFunctions == null) {
				userFunctions = new java.util.Hashtable<String, FunctionDefinition>();
			}
			userFunctions.put(functionNameUpper, function);
		}
	}

	/**
	 * Gets a function definition based on the given precedence mode and the table being sourced
	 * @param registry The function registry to resolve the function from
	 * @param schema The schema used to analyze the query
	 * @param tableName The name of the table being sourced
	 * @param context The field context
	 * @param function The function being invoked
	 * @param precedenceMode The precedence mode to apply
	 * @return The definition of the given function
	 * @throws Exception
	 */
	public static FunctionDefinition lookupFunction(FunctionResolver registry, DataSourceSchema schema, String tableName, ReportBase context, FunctionNode function, String precedenceMode) throws Exception
	{
		String functionName = function.getFunctionName();
        boolean supportsNoTable = GlobalSettings.defaults.getSetting(SettingKey.SupportNoTableQuery, false);
        boolean noTableName = JsonUtil.isNullOrEmpty(tableName);
		FunctionDefinition definition = null;

		// "Disable" builds fresh definitions for the aggregates and for CAST, CASE and ISNULL. Any
		// other name must resolve in category 1.
		if (precedenceMode != null && precedenceMode.equalsIgnoreCase("Disable")) {
            definition = FunctionRegistry.createDefaultFunction(registry, functionName, noTableName);
		}
		else if (precedenceMode != null && precedenceMode.equalsIgnoreCase("FullFunction") && (!noTableName || supportsNoTable))
		{
			try {
				definition = registry.getFunction(functionName, 2);				
			} catch (Exception ex) {
				definition = null;
			}
			if( definition == null ) {
				definition = FunctionRegistry.createFallbackFunction(functionName);
			}
		}
		else
		{
            // Check if it is a row level function
            boolean noTable = FunctionRegistry.isNoTableFunction(registry, schema, context, function);

            try
            {
                // Row-level calls are looked up in category 2, all others in category 1.
                definition = registry.getFunction(functionName, (noTable ? 2 : 1));
            }
            catch(Exception ex)
            {
                // Function is not registered locally
                if( precedenceMode == null || !precedenceMode.equalsIgnoreCase("UnregisteredFunction") || (noTableName && !supportsNoTable) ) {
                    throw ex;
                }
                // Under "UnregisteredFunction", an unknown name becomes a generic definition
                // instead of an error.
                definition = new GenericFunction(functionName.toUpperCase(), -99, 0, 1000);
            }
		}

		return definition;
	}

	@Override
	public boolean hasFunction(final String tableName, final FunctionNode function)
	{
		// A true answer from the parent is final. Otherwise this registry's own lookup decides,
		// and any exception counts as false.
		if (parentRegistry == null || !parentRegistry.hasFunction(tableName, function)) {
			try {
				final FunctionDefinition definition = FunctionRegistry.lookupFunction(this, settings.getSchema(), tableName, context, function, this.precedenceMode);
				return definition != null && definition.isBuiltin();
			} catch (final Exception error) { }
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The definition of a call the driver evaluates itself: one the registry resolves and the data
	 * source does not take (a SOQL function stays the source's). Null otherwise.
	 */
	public FunctionDefinition getLocalFunction(final FunctionNode function) {
		if (StringUtil.toList(SoqlFunctions.NAMES).contains(function.getFunctionName().toUpperCase())) {
			return null;
		}
		try {
			final FunctionDefinition definition = resolveFunction(function);
			return definition.isBuiltin() ? null : definition;
		} catch (final Exception error) {
			return null;
		}
	}

	/** The columns a call reads, those of nested calls included. */
	public static void collectColumns(final FunctionNode function, final java.util.List<Column> columns) {
		for (final AbstractNode argument : function.getArguments()) {
			if (argument instanceof FunctionNode) {
				collectColumns((FunctionNode) argument, columns);
			} else if (argument instanceof Column) {
				columns.add((Column) argument);
			}
		}
	}

	private FunctionDefinition findFunction(final String functionNameSource, int category) throws Exception
	{
		// A null or empty name fails here with an "Unknown function" message that carries an empty
		// name.
		if ( JsonUtil.isNullOrEmpty(functionNameSource) ) {
			throw new JsonException("Functions", Messages.format("Unknown function: {0}", new Object[] { "" }));
		}
		final String functionName = functionNameSource.toUpperCase();

		if (category == 1) {
			if (FunctionRegistry.serverFunctions.containsKey(functionName)) {
				return FunctionRegistry.serverFunctions.get(functionName);
			}
		} else if (category == 2) {
			if (FunctionRegistry.builtinFunctions.containsKey(functionName)) {
				return FunctionRegistry.builtinFunctions.get(functionName);
			} else if (JsonUtil.sameText("FullFunction", this.precedenceMode)) {
				return createFallbackFunction(functionNameSource);
			}
		} else if (category == 0) {
			// "WithoutPrecedence" prefers server functions, "Disable" sees only server functions,
			// and any other mode prefers built-ins.
			if (this.precedenceMode.equalsIgnoreCase("WithoutPrecedence")) {
				if (FunctionRegistry.serverFunctions.containsKey(functionName)) {
					return FunctionRegistry.serverFunctions.get(functionName);
				} else if (FunctionRegistry.builtinFunctions.containsKey(functionName)) {
					return FunctionRegistry.builtinFunctions.get(functionName);
				}
			} else if (this.precedenceMode.equalsIgnoreCase("Disable")) {
				if (FunctionRegistry.serverFunctions.containsKey(functionName)) {
					return FunctionRegistry.serverFunctions.get(functionName);
				}
			} else {
				if (FunctionRegistry.builtinFunctions.containsKey(functionName)) {
					return FunctionRegistry.builtinFunctions.get(functionName);
				} else if (FunctionRegistry.serverFunctions.containsKey(functionName)) {
					return FunctionRegistry.serverFunctions.get(functionName);
				}
			}
		}

		// Local functions shadow user functions of the same name, and user functions are skipped
		// while disabled.
		FunctionDefinition definition = null;
		if (localFunctions != null && localFunctions.containsKey(functionName)) {
			definition = localFunctions.get(functionName);
		}
		if (definition == null && userFunctionsEnabled && userFunctions != null && userFunctions.containsKey(functionName)) {
			definition = userFunctions.get(functionName);
		}
		if (definition != null) {
			// Only category 1 filters here, dropping a built-in definition. Every other category
			// returns whatever was found.
			if (category == 1 && definition.isBuiltin()) {
				definition = null;
			} else if (category == 2 && !definition.isBuiltin()) {
				return definition;
			}
		}
		return definition;
	}

	/**
	 * With a subquery or derived row, returns true unless the name resolves to a non-built-in or a
	 * server function. Otherwise returns false for non-built-ins and for calls listed among the
	 * query's aggregates, and true for built-in aggregates. A server function returns true only
	 * when every nested function argument also returns true.
	 */
	public static boolean isNoTableFunction(
			FunctionResolver registry, 
			DataSourceSchema schema, 
			ReportBase context, 
			FunctionNode function)
	{
		boolean noTable = false;
		String functionName = function.getFunctionName();
		QueryAnalysis aggregates = null;

		if (FunctionRegistry.hasRowSource(context)) {
			noTable = true;
			FunctionDefinition definition = null;
			try {
				definition = registry.getFunction(functionName, 0);
			} catch (Exception ex) {
				// A name that cannot be resolved counts as true in both branches.
				return true;
			}
			if( definition != null && !definition.isBuiltin() ) {
				noTable = false;
			} else if(FunctionRegistry.functionExists(registry, functionName, 1)) {
				noTable = false;
			}
		} else {
			FunctionDefinition definition = null;
			try {
				definition = registry.getFunction(functionName, 0);				
			} catch (Exception ex) {
				return true;
			}

			if( definition != null ) {
				if (!definition.isBuiltin()) {
					return false;
				}
				// need to check if it is actually an aggregate
				if (definition.isAggregate()) {
					return true;
				}
			}
			
			// Check the aggregation fields to make sure it is row level instead of aggregated
			try {
				// Analysis failures are ignored, and the check then continues as if no aggregates
				// were found.
				final SqlSelectBuilder builder = new SqlSelectBuilder(new SoqlQuery(context), 1);
				aggregates = schema.analyzeQuery(builder);
			} catch (Exception ex) {}
			
			//If it is aggregated then return false early and skip checking sub nodes
			if (aggregates != null && aggregates.getAggregates() != null && ((ArrayList) aggregates.getAggregates()).contains(function)) {
				return false;
			}
			
			// Recurse down into the tree and check the sub nodes to see if the
			// field is aggregate
			if (!FunctionRegistry.functionExists(registry, functionName, 1)) {
				noTable = true;
			} else {
				noTable = true;
				// Only nested function calls are followed; other argument kinds do not affect the
				// result.
				for (final AbstractNode argument : function.getArguments()) {
					if (argument instanceof FunctionNode) {
						boolean isNoTable = isNoTableFunction(registry, schema, context, (FunctionNode) argument);
						if (!isNoTable) {
							noTable = false;
							break;
						}
					}
				}
			}
		}
		return noTable;
	}

	private static boolean functionExists(FunctionResolver registry, String functionName, int category) {
		FunctionDefinition function = null;
		try {
			function = registry.getFunction(functionName, category);
		} catch (Exception ex) {}

		if (function != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only for subquery or derived rows; a null context or a null row gives false.
	 */
	private static boolean hasRowSource(ReportBase context) {
		if (context != null) {
			final Row row = context.getRow();
			if (row != null && (row.isSubquery() || row.isDerived())) {
				return true;
			}
		}
		return false;
	}

	private static FunctionDefinition createDefaultFunction(FunctionResolver registry, final String functionName, boolean noTable) throws Exception {
		if (functionName.equalsIgnoreCase("CAST")) {
			return new CastFunction();
		} else if (functionName.equalsIgnoreCase("CASE")) {
			return new CaseFunction();
		} else if (functionName.equalsIgnoreCase("ISNULL")) {
			return new IsNullFunction();
		} else
		{
			// The aggregates receive true when a table name was given.
			if (functionName.equalsIgnoreCase("COUNT")) {
				return new CountFunction(!noTable);
			} else if (functionName.equalsIgnoreCase("COUNT_BIG")) {
				return new BigCountFunction(!noTable);
			} else if (functionName.equalsIgnoreCase("SUM")) {
				return new SumFunction(!noTable);
			} else if (functionName.equalsIgnoreCase("AVG")) {
				return new AvgFunction(!noTable);
			} else if (functionName.equalsIgnoreCase("MIN")) {
				return new MinFunction(!noTable);
			} else if (functionName.equalsIgnoreCase("MAX")) {
				return new MaxFunction(!noTable);
			}

			// Any other name must resolve as a server function, or getFunction throws.
			return registry.getFunction(functionName, 1);
		}
	}

	/**
	 * Creates a fallback function definition that represents the given function
	 * name.
	 */
	private static FunctionDefinition createFallbackFunction(final String functionName) {
		// Aggregates and the special forms get fixed definitions. Any other name takes its data
		// type from a server function of the same name when that function has one, and keeps -99
		// otherwise.
		FunctionDefinition dataType;
		if (functionName.equalsIgnoreCase("SUM")) {
			dataType = new GenericFunction("SUM", -99, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("AVG")) {
			dataType = new GenericFunction("AVG", -99, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("MIN")) {
			dataType = new GenericFunction("MIN", -99, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("MAX")) {
			dataType = new GenericFunction("MAX", -99, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("COUNT")) {
			dataType = new GenericFunction("COUNT",  4, 0, 1, true);
		} else if (functionName.equalsIgnoreCase("COUNT_BIG")) {
			dataType = new GenericFunction("COUNT_BIG", -5, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("COUNT_DISTINCT")) {
			dataType = new GenericFunction("COUNT_DISTINCT", 4, 1, 1, true);
		} else if (functionName.equalsIgnoreCase("CASE")) {
			dataType = new CaseFunction(true);
		} else if (functionName.equalsIgnoreCase("CAST")) {
			dataType = new CastFunction(true);
		} else if (functionName.equalsIgnoreCase("EXPR")) {
			dataType = new ExprFunction(true);
		} else if (functionName.equalsIgnoreCase("ISNULL")) {
			dataType = new IsNullFunction(true);
		} else {
			int dataTypeCode = -99;
			final String functionNameUpper = functionName.toUpperCase();
			if (FunctionRegistry.serverFunctions.containsKey(functionNameUpper)) {
				final FunctionDefinition definition = FunctionRegistry.serverFunctions.get(functionNameUpper);
				if (definition != null && definition.getDataType() != -99) {
					dataTypeCode = definition.getDataType();
				}
			}
			dataType = new GenericFunction(functionNameUpper, dataTypeCode, 0, 255);
		}
		return dataType;
	}
}
