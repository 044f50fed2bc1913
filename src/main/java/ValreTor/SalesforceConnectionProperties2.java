/*
 * Describes the connection properties of a Salesforce data provider as one flat string table, and
 * tells the base class which dialect name counts as JDBC. getConnectionProperties builds that
 * table on its first call and keeps it in a static field, so every instance and every later call
 * get the same array. Each property takes twelve consecutive strings, and the 68 properties are
 * listed by name in case-insensitive alphabetical order, from AllOrNone to WaitForBulkResults. The
 * class has no instance state of its own, so any instance, including defaultInstance, behaves the
 * same.
 */
package ValreTor;

class SalesforceConnectionProperties2 extends ConnectionPropertiesBase {
  /**
   * One shared instance, created when the class is initialized and typed as the base class. Being
   * protected, it is reachable from subclasses and from code in the same package.
   */
  protected static ConnectionPropertiesBase
    defaultInstance = new SalesforceConnectionProperties2();
  /**
   * Null until the first getConnectionProperties call, then the 816-string table, 68 properties of
   * twelve strings each. It is static, so all instances share it, and nothing resets it, so later
   * calls skip building the literal.
   */
  private static String[] propertyCache = null;

  @Override
  protected boolean isJdbc(String dialect) {
    // Returns true for "jdbc" in any letter case, such as "JDBC" or "Jdbc", and false for anything
    // else. Calling equalsIgnoreCase on the literal means a null dialect also gives false instead
    // of throwing.
    return "jdbc".equalsIgnoreCase(dialect);
  }

  /**
   * The table is a flat array rather than one object per property, so property k occupies indexes
   * 12*k through 12*k+11. For example, FirewallType is property 17 when AllOrNone counts as 0, so
   * its name is at 204, its default NONE at 207 and its list of choices at 208. Likewise,
   * APIVersion is property 1, so its default 40.0 sits at index 15.
   */
  @Override
  protected String[] getConnectionProperties() {
    // The null check makes the literal run only on the first call. The array returned is the
    // cached one itself, not a copy, so a caller that writes into it changes what every later call
    // and every instance sees.
    if (propertyCache == null) {
      // Within each group of twelve, position 0 is the property name and position 1 the same name
      // split into words. Position 2 is the type, either boolean or String, and position 3 is the
      // default as text, empty when there is none. Position 4 is a comma-separated list of allowed
      // values, filled only for FilterScope, FirewallType, InitiateOAuth, ProxyAuthScheme and
      // ProxySSLType. Position 5 is descriptive text, 6 a true/false flag, 7 a category name or
      // empty, 8 to 10 three more true/false flags, and 11 a space-separated token list that may
      // be empty.
      propertyCache = new String[] {
        /* twelve strings per connection property */
        "AllOrNone", "All Or None", "boolean", "false", "", "A boolean indicating if you would like all inserts, updates, or deletes to fail in a request if even a single record fails.", "false", "", "true", "false", "false", "",
        "APIVersion", "API Version", "String", "40.0", "", "The version of the Salesforce API used.", "false", "", "true", "false", "false", "ASTERIABASIC",
        "AutoCache", "Auto Cache", "boolean", "false", "", "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .", "false", "Caching", "true", "false", "false", "",
        "BulkPollingInterval", "Bulk Polling Interval", "String", "500", "", "The time interval in milliseconds between requests that check the availability of the bulk query response. The default value is 500 ms.", "false", "", "true", "false", "false", "",
        "BulkQueryTimeout", "Bulk Query Timeout", "String", "25", "", "The timeout in minutes for which the provider will wait for a bulk query response. The default value is 25 minutes.", "false", "", "true", "false", "false", "",
        "CacheConnection", "Cache Connection", "String", "", "", "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.", "false", "Caching", "true", "false", "false", "",
        "CacheDriver", "Cache Driver", "String", "", "", "The database driver to be used to cache data.", "false", "Caching", "true", "false", "false", "",
        "CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleVendor\\Salesforce Data Provider", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "false", "false", "",
        "CacheMetadata", "Cache Metadata", "boolean", "false", "", "This property determines whether or not to cache the table metadata to a file store.", "false", "Caching", "true", "false", "false", "",
        "CacheTolerance", "Cache Tolerance", "String", "600", "", "The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false", "Caching", "true", "false", "false", "",
        "CallbackURL", "Callback URL", "String", "http://localhost:33333", "", "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.", "false", "OAuth", "true", "false", "false", "",
        "ConnectionLifeTime", "Connection Life Time", "String", "0", "", "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.", "false", "", "true", "false", "false", "",
        "ConnectOnOpen", "Connect On Open", "boolean", "false", "", "This property species whether to connect to the Salesforce when the connection is opened.", "false", "", "true", "false", "false", "",
        "FilterScope", "Filter Scope", "String", "", "Delegated,Everything,Mine,MineAndMyGroups,My_Territory,My_Team_Territory,Team", "Optional scope to limit the records returned from queries.", "false", "", "true", "false", "false", "",
        "FirewallPassword", "Firewall Password", "String", "", "", "A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "false", "true", "VARIANT PASSWORD ORDINAL=4",
        "FirewallPort", "Firewall Port", "String", "", "", "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "VARIANT ORDINAL=5",
        "FirewallServer", "Firewall Server", "String", "", "", "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "VARIANT ORDINAL=2",
        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "VARIANT ORDINAL=1",
        "FirewallUser", "Firewall User", "String", "", "", "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "false", "false", "ORDINAL=3",
        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,GETANDREFRESH,REFRESH", "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.", "false", "OAuth", "true", "false", "false", "",
        "Location", "Location", "String", "%APPDATA%\\ExampleVendor\\Salesforce Data Provider\\Schema", "", "A path to the directory that contains the schema files defining tables, views, and stored procedures.", "false", "Schema", "true", "false", "false", "DEFAULT FOLDERSELECTOR",
        "Logfile", "Logfile", "String", "", "", "A path to the log file.", "false", "Logging", "true", "false", "false", "VARIANT FILESELECTOR",
        "LoginURL", "Login URL", "String", "", "", "URL to the Salesforce server used for logging in.", "false", "", "true", "false", "false", "",
        "MaxLogFileCount", "Max Log File Count", "String", "", "", "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.", "false", "Logging", "true", "false", "false", "",
        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.", "false", "Logging", "true", "false", "false", "",
        "MaxRows", "Max Rows", "String", "-1", "", "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", "false", "", "true", "false", "false", "",
        "OAuthAccessToken", "OAuth Access Token", "String", "", "", "The access token for connecting using OAuth.", "false", "OAuth", "true", "false", "false", "OAUTHREQ",
        "OAuthClientId", "OAuth Client Id", "String", "", "", "The client ID assigned when you register your application with an OAuth authorization server.", "false", "OAuth", "true", "false", "false", "OAUTHFIELD",
        "OAuthClientSecret", "OAuth Client Secret", "String", "", "", "The client secret assigned when you register your application with an OAuth authorization server.", "false", "OAuth", "true", "false", "true", "OAUTHFIELD  PASSWORD",
        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "The OAuth refresh token for the corresponding OAuth access token.", "false", "OAuth", "true", "false", "false", "",
        "OAuthServerUrl", "OAuth Server Url", "String", "", "", "The server URL to use if authenticating with OAuth.", "false", "OAuth", "true", "false", "false", "OAUTHCALLBACK OAUTHREQ",
        "OAuthSettingsLocation", "OAuth Settings Location", "String", "%APPDATA%\\ExampleVendor\\Salesforce Data Provider\\OAuthSettings.txt", "", "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.", "false", "OAuth", "true", "false", "false", "",
        "OAuthVerifier", "OAuth Verifier", "String", "", "", "The verifier code returned from the OAuth authorization URL.", "false", "OAuth", "true", "false", "false", "",
        "Offline", "Offline", "boolean", "false", "", "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "false", "false", "",
        "Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.", "false", "", "true", "false", "false", "",
        "Password", "Password", "String", "", "", "The password of the Salesforce account used to authenticate to the Salesforce server.", "true", "Authentication", "true", "false", "true", "PASSWORD CATORDINAL=1 ORDINAL=2",
        "PoolIdleTimeout", "Pool Idle Timeout", "String", "", "", "The allowed idle time for a connection before it is closed.", "false", "", "true", "false", "false", "",
        "PoolMaxSize", "Pool Max Size", "String", "100", "", "The maximum connections in the pool.", "false", "", "true", "false", "false", "",
        "PoolMinSize", "Pool Min Size", "String", "1", "", "The minimum number of connections in the pool.", "false", "", "true", "false", "false", "",
        "PoolWaitTime", "Pool Wait Time", "String", "", "", "The max seconds to wait for an available connection.", "false", "", "true", "false", "false", "",
        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY", "The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "ORDINAL=3",
        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.", "false", "Proxy", "true", "false", "false", "VARIANT ORDINAL=1",
        "ProxyExceptions", "Proxy Exceptions", "String", "", "", "A semicolon separated list of hosts or IPs that are exempt from connecting through the ProxyServer .", "false", "Proxy", "true", "false", "false", "",
        "ProxyPassword", "Proxy Password", "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "true", "VARIANT PASSWORD ORDINAL=5",
        "ProxyPort", "Proxy Port", "String", "80", "", "The TCP port the ProxyServer proxy is running on.", "false", "Proxy", "true", "false", "false", "VARIANT ORDINAL=6",
        "ProxyServer", "Proxy Server", "String", "", "", "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "false", "false", "VARIANT ORDINAL=2",
        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", "The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "VARIANT ORDINAL=7",
        "ProxyUser", "Proxy User", "String", "", "", "A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "false", "false", "VARIANT ORDINAL=4",
        "PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as columns to the table.", "false", "", "true", "false", "false", "",
        "Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to Salesforce from the provider.", "false", "", "true", "false", "false", "",
        "RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "", "true", "false", "false", "VARIANT",
        "SecurityToken", "Security Token", "String", "", "", "The security token used to authenticate access to the Salesforce account.", "true", "Authentication", "true", "false", "false", "CATORDINAL=1 ORDINAL=3",
        "ServerSideAggregation", "Server Side Aggregation", "boolean", "true", "", "A boolean determining if server side aggregation should be used.", "false", "", "true", "false", "false", "",
        "SessionTimeout", "Session Timeout", "String", "10", "", "The time in minutes for which a Salesforce login session is reused.", "false", "", "true", "false", "false", "",
        "SSLServerCert", "SSL Server Cert", "String", "", "", "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "", "true", "false", "false", "MULTILINE",
        "SSOLoginUrl", "SSO Login Url", "String", "", "", "The identity provider's login URL.", "false", "SSO", "true", "false", "false", "",
        "SSOProperties", "SSO Properties", "String", "", "", "Additional properties required to connect to the identity provider in a semicolon-separated list.", "false", "SSO", "true", "false", "false", "",
        "SSOTokenUrl", "SSO Token Url", "String", "", "", "The Salesforce OAuth 2.0 token endpoint for the identity provider.", "false", "SSO", "true", "false", "false", "",
        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", "false", "", "true", "false", "false", "",
        "Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "false", "false", "VARIANT",
        "Timeout", "Timeout", "String", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "false", "false", "VARIANT",
        "UseBulkAPI", "Use Bulk API", "boolean", "false", "", "Whether to use the synchronous SOAP API or the asynchronous Bulk API.", "false", "", "true", "false", "false", "",
        "UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "", "This property enables connection pooling.", "false", "", "true", "false", "false", "",
        "User", "User", "String", "", "", "The user name of the Salesforce account used to authenticate to the server.", "true", "Authentication", "true", "false", "false", "CATORDINAL=1 ORDINAL=1",
        "UseSandbox", "Use Sandbox", "boolean", "false", "", "A boolean determining if the connection should be made to a Salesforce sandbox account.", "true", "Authentication", "true", "false", "false", "CATORDINAL=1 ORDINAL=3",
        "Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "false", "false", "VARIANT",
        "Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "false", "false", "VARIANT",
        "WaitForBulkResults", "Wait For Bulk Results", "boolean", "false", "", "Whether to wait for bulk results when using the asynchronous API. Only active when UseBulkAPI is true.", "false", "", "true", "false", "false", ""
      };
    }
    // Every group must stay exactly twelve strings long, because one string too few or too many
    // shifts every later property; a missing string in AllOrNone would move APIVersion's name to
    // index 11 and put each following field one place off. Among the flags, position 6 is true
    // only for User, Password, SecurityToken and UseSandbox, the four Authentication entries.
    // Position 10 is true only for FirewallPassword, OAuthClientSecret, Password and
    // ProxyPassword, whose token lists include PASSWORD. Positions 8 and 9 read true and false
    // throughout.
    return propertyCache;
  }
}
