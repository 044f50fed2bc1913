package ValreTor;

/** Options of the SQL layer, read from the connection's property of the same name or ProviderConfig. */
public enum ProviderOption {
	CustomizedSysTableColumns, CustomizedSysTables, CustomizedSysViewColumns, CustomizedSysViews, Dialect, EnableEFAdvancedQuery,
	ExpandCatalogSchemas, IdentifierCloseQuote, IdentifierOpenQuote, IdentifierPattern, KeyProperties, NumericFunctions,
	PreferredCacheOptions, ReplicationSkipTables, ReplicationTimeCheckColumns, SortTables, StringFunctions, SupportTransaction,
	SupportsMultipleCatalogs, SupportsMultipleSchemas, TimeDateFunctions
}
