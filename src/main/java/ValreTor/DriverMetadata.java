/*
 * Holds the driver's fixed identity values and serves its catalog of connection properties, query
 * keywords, filter operators and named info strings to the rest of the program.
 * getConnectionProperties builds a new PropertyTable on every call from one flat list of strings,
 * ten per property. getKeywords and getOperators instead build their values on first use and keep
 * them in private static fields for every later call. getInfo maps keys, ignoring case, to fixed
 * strings, to the public fields, or to answers from the licence, runtime and class-loading code.
 * No call order is needed, because each lazy field fills itself the first time it is read.
 */
package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class is used without instances; the public fields are not final,
 * so any code can reassign them, and getInfo("Datasource") then reports the new productName.
 */
public class DriverMetadata {
  /**
   * Kept as text; the same number is the third part of the version string getInfo returns for
   * "Version", so the two must be changed together.
   */
  public static String buildNumber = "7216";   
  public static String driverPackage = "cdata.jdbc.salesforce";   
  public static String revision = "RFREV";
  public static String productName = "Salesforce";   
  /**
   * JDBC subprotocol prefix; it ends in a colon so the rest of a connection URL follows it
   * directly.
   */
  public static String urlPrefix = "jdbc:salesforce:";  
  public static String vendorName = "Acme Corp.";
  public static String vendorUrl = "www.acme.example";
  public static String copyrightNotice = "All rights reserved."; 
  /**
   * Matches driverPackage plus a .jar suffix, so renaming the package means renaming this too.
   */
  public static String jarName = "cdata.jdbc.salesforce.jar";  
	
  
  /**
   * Null until the first getOperators call, which fills it; every later call returns this same
   * array.
   */
  private static String[] operators;
  
  /**
   * Null until the first getKeywords call assigns it; later calls reuse it.
   */
  private static String keywords;

  /**
   * Nothing here is cached, unlike keywords and operators, so each call builds a fresh list and a
   * fresh table that the caller owns.
   */
  public static PropertyTable getConnectionProperties() {
    // Each property takes exactly ten consecutive entries in this fixed order: display name,
    // description, type, allowed values, default, category, a flag, a field left empty, a field
    // set to "false", and the key. Leaving out or adding one string shifts every later property by
    // one position, so a new property must supply all ten in this order.
    List<String> xml = new ArrayList<String>();
    
    
    //User
    xml.add("User");
    xml.add("The user name of the Salesforce account used to authenticate to the server.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Authentication");
    // The seventh field is "true" only for the four Authentication records and "false" in every
    // other record.
    xml.add("true");
    // The eighth field is empty and the ninth is "false" in every record of the list.
    xml.add("");
    xml.add("false");
    // The key is the display name with its spaces removed, as "Security Token" becomes
    // "SecurityToken"; getPasswordProperties and several descriptions refer to properties by this
    // key.
    xml.add("User");
    
    
    //Password
    xml.add("Password");
    xml.add("The password of the Salesforce account used to authenticate to the Salesforce server.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Authentication");
    xml.add("true");
    xml.add("");
    xml.add("false");
    xml.add("Password");
    
    
    //Security Token
    xml.add("Security Token");
    xml.add("The security token used to authenticate access to the Salesforce account.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Authentication");
    xml.add("true");
    xml.add("");
    xml.add("false");
    xml.add("SecurityToken");
    
    
    //Use Sandbox
    xml.add("Use Sandbox");
    xml.add("A boolean determining if the connection should be made to a Salesforce sandbox account.");
    // The type is given by name, and every record uses either "Boolean" or "String"; defaults stay
    // text either way, as "false" here.
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Authentication");
    xml.add("true");
    xml.add("");
    xml.add("false");
    xml.add("UseSandbox");
    
    
    //Auto Cache
    xml.add("Auto Cache");
    // Descriptions name other properties by key (CacheLocation, CacheConnection), so renaming a
    // key means updating every description that mentions it.
    xml.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("AutoCache");
    
    
    //Cache Connection
    xml.add("Cache Connection");
    xml.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CacheConnection");
    
    
    //Cache Driver
    xml.add("Cache Driver");
    xml.add("The database driver to be used to cache data.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CacheDriver");
    
    
    //Cache Location
    xml.add("Cache Location");
    xml.add("Specifies the path to the cache when caching to a file.");
    xml.add("String");
    xml.add("");
    // The %APPDATA% token is stored unexpanded, with Windows backslashes escaped as \\ in Java
    // source; the OAuth Settings Location and schema Location defaults sit under this same folder.
    xml.add("%APPDATA%\\Acme\\Salesforce Data Provider");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CacheLocation");
    
    
    //Cache Metadata
    xml.add("Cache Metadata");
    xml.add("This property determines whether or not to cache the table metadata to a file store.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CacheMetadata");
    
    
    //Cache Tolerance
    xml.add("Cache Tolerance");
    xml.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
    xml.add("String");
    xml.add("");
    // The description gives seconds, so this default of 600 allows ten minutes of stale cached
    // data.
    xml.add("600");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CacheTolerance");
    
    
    //Offline
    xml.add("Offline");
    xml.add("Use offline mode to get the data from the cache instead of the live source.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Caching");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Offline");
    
    
    //Firewall Type
    xml.add("Firewall Type");
    xml.add("The protocol used by a proxy-based firewall.");
    xml.add("String");
    // Allowed values form one comma-separated string with no spaces, and the default NONE on the
    // next line is one of them; records with no fixed set leave this field empty.
    xml.add("NONE,TUNNEL,SOCKS4,SOCKS5");
    xml.add("NONE");
    xml.add("Firewall");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FirewallType");
    
    
    //Firewall Server
    xml.add("Firewall Server");
    xml.add("The name or IP address of a proxy-based firewall.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Firewall");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FirewallServer");
    
    
    //Firewall User
    xml.add("Firewall User");
    xml.add("The user name to use to authenticate with a proxy-based firewall.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Firewall");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FirewallUser");
    
    
    //Firewall Password
    xml.add("Firewall Password");
    xml.add("A password used to authenticate to a proxy-based firewall.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Firewall");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FirewallPassword");
    
    
    //Firewall Port
    xml.add("Firewall Port");
    xml.add("The TCP port for a proxy-based firewall.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Firewall");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FirewallPort");
    
    
    //Logfile
    xml.add("Logfile");
    xml.add("A path to the log file.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Logging");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Logfile");
    
    
    //Max Log File Count
    xml.add("Max Log File Count");
    xml.add("A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Logging");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("MaxLogFileCount");
    
    
    //Max Log File Size
    xml.add("Max Log File Size");
    xml.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
    xml.add("String");
    xml.add("");
    // The default carries its unit inside the text because the type is String, not a number.
    xml.add("100MB");
    xml.add("Logging");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("MaxLogFileSize");
    
    
    //Verbosity
    xml.add("Verbosity");
    xml.add("The verbosity level that determines the amount of detail included in the log file.");
    xml.add("String");
    xml.add("");
    xml.add("1");
    xml.add("Logging");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Verbosity");
    
    
    //All Or None
    xml.add("All Or None");
    xml.add("A boolean indicating if you would like all inserts, updates, or deletes to fail in a request if even a single record fails.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("AllOrNone");
    
    
    //API Version
    xml.add("API Version");
    xml.add("The version of the Salesforce API used.");
    xml.add("String");
    xml.add("");
    // Stored as a string, so "40.0" keeps its decimal form exactly as written.
    xml.add("40.0");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("APIVersion");
    
    
    //Bulk Polling Interval
    xml.add("Bulk Polling Interval");
    // The description restates the default of 500 ms given two lines below, so changing one means
    // changing the other.
    xml.add("The time interval in milliseconds between requests that check the availability of the bulk query response. The default value is 500 ms.");
    xml.add("String");
    xml.add("");
    xml.add("500");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("BulkPollingInterval");
    
    
    //Bulk Query Timeout
    xml.add("Bulk Query Timeout");
    // The description also restates this record's default of 25 minutes.
    xml.add("The timeout in minutes for which the provider will wait for a bulk query response. The default value is 25 minutes.");
    xml.add("String");
    xml.add("");
    xml.add("25");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("BulkQueryTimeout");
    
    
    //Connection Life Time
    xml.add("Connection Life Time");
    xml.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
    xml.add("String");
    xml.add("");
    xml.add("0");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ConnectionLifeTime");
    
    
    //Connect On Open
    xml.add("Connect On Open");
    xml.add("This property species whether to connect to the Salesforce when the connection is opened.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ConnectOnOpen");
    
    
    //Filter Scope
    xml.add("Filter Scope");
    xml.add("Optional scope to limit the records returned from queries.");
    xml.add("String");
    // This record gives a value list but leaves its default field empty, unlike the other records
    // that have lists.
    xml.add("Delegated,Everything,Mine,MineAndMyGroups,My_Territory,My_Team_Territory,Team");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("FilterScope");
    
    
    //Login URL
    xml.add("Login URL");
    xml.add("URL to the Salesforce server used for logging in.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("LoginURL");
    
    
    //Max Rows
    xml.add("Max Rows");
    xml.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
    xml.add("String");
    xml.add("");
    xml.add("-1");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("MaxRows");
    
    
    //Other
    xml.add("Other");
    xml.add("These hidden properties are used only in specific use cases.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Other");
    
    
    //Pool Idle Timeout
    xml.add("Pool Idle Timeout");
    xml.add("The allowed idle time for a connection before it is closed.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("PoolIdleTimeout");
    
    
    //Pool Max Size
    xml.add("Pool Max Size");
    xml.add("The maximum connections in the pool.");
    xml.add("String");
    xml.add("");
    xml.add("100");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("PoolMaxSize");
    
    
    //Pool Min Size
    xml.add("Pool Min Size");
    xml.add("The minimum number of connections in the pool.");
    xml.add("String");
    xml.add("");
    // With Pool Max Size at 100 above, the default minimum of 1 stays below the maximum; changing
    // either default should keep that order.
    xml.add("1");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("PoolMinSize");
    
    
    //Pool Wait Time
    xml.add("Pool Wait Time");
    xml.add("The max seconds to wait for an available connection.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("PoolWaitTime");
    
    
    //Pseudo Columns
    xml.add("Pseudo Columns");
    xml.add("This property indicates whether or not to include pseudo columns as columns to the table.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("PseudoColumns");
    
    
    //Readonly
    xml.add("Readonly");
    xml.add("You can use this property to enforce read-only access to Salesforce from the provider.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Readonly");
    
    
    //RTK
    xml.add("RTK");
    xml.add("The runtime key used for licensing.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("RTK");
    
    
    //Server Side Aggregation
    xml.add("Server Side Aggregation");
    xml.add("A boolean determining if server side aggregation should be used.");
    xml.add("Boolean");
    xml.add("");
    xml.add("true");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ServerSideAggregation");
    
    
    //Session Timeout
    xml.add("Session Timeout");
    xml.add("The time in minutes for which a Salesforce login session is reused.");
    xml.add("String");
    xml.add("");
    // Minutes per the description, so a login session is reused for ten minutes by default.
    xml.add("10");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SessionTimeout");
    
    
    //SSL Server Cert
    xml.add("SSL Server Cert");
    xml.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SSLServerCert");
    
    
    //Support Enhanced SQL
    xml.add("Support Enhanced SQL");
    xml.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
    xml.add("Boolean");
    xml.add("");
    xml.add("true");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SupportEnhancedSQL");
    
    
    //Timeout
    xml.add("Timeout");
    xml.add("The value in seconds until the timeout error is thrown, canceling the operation.");
    xml.add("String");
    xml.add("");
    // Seconds per the description, so the default is one minute.
    xml.add("60");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Timeout");
    
    
    //Use Bulk API
    xml.add("Use Bulk API");
    xml.add("Whether to use the synchronous SOAP API or the asynchronous Bulk API.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("UseBulkAPI");
    
    
    //Use Connection Pooling
    xml.add("Use Connection Pooling");
    xml.add("This property enables connection pooling.");
    xml.add("Boolean");
    xml.add("");
    xml.add("False");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("UseConnectionPooling");
    
    
    //Wait For Bulk Results
    xml.add("Wait For Bulk Results");
    // The description depends on UseBulkAPI by key; both are Boolean with a default of "false".
    xml.add("Whether to wait for bulk results when using the asynchronous API. Only active when UseBulkAPI is true.");
    xml.add("Boolean");
    xml.add("");
    xml.add("false");
    xml.add("Miscellaneous");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("WaitForBulkResults");
    
    
    //Callback URL
    xml.add("Callback URL");
    xml.add("The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.");
    xml.add("String");
    xml.add("");
    xml.add("http://localhost:33333");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("CallbackURL");
    
    
    //Initiate OAuth
    xml.add("Initiate OAuth");
    xml.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
    xml.add("String");
    // OAuth Settings Location's description names GETANDREFRESH and REFRESH, so renaming a value
    // here means updating that text as well.
    xml.add("OFF,GETANDREFRESH,REFRESH");
    xml.add("OFF");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("InitiateOAuth");
    
    
    //OAuth Access Token
    xml.add("OAuth Access Token");
    xml.add("The access token for connecting using OAuth.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthAccessToken");
    
    
    //OAuth Client Id
    xml.add("OAuth Client Id");
    xml.add("The client ID assigned when you register your application with an OAuth authorization server.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthClientId");
    
    
    //OAuth Client Secret
    xml.add("OAuth Client Secret");
    xml.add("The client secret assigned when you register your application with an OAuth authorization server.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthClientSecret");
    
    
    //OAuth Refresh Token
    xml.add("OAuth Refresh Token");
    xml.add("The OAuth refresh token for the corresponding OAuth access token.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthRefreshToken");
    
    
    //OAuth Server Url
    xml.add("OAuth Server Url");
    xml.add("The server URL to use if authenticating with OAuth.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthServerUrl");
    
    
    //OAuth Settings Location
    xml.add("OAuth Settings Location");
    xml.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
    xml.add("String");
    xml.add("");
    // Default file sits in the same %APPDATA% folder as the cache and schema defaults.
    xml.add("%APPDATA%\\Acme\\Salesforce Data Provider\\OAuthSettings.txt");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthSettingsLocation");
    
    
    //OAuth Verifier
    xml.add("OAuth Verifier");
    xml.add("The verifier code returned from the OAuth authorization URL.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("OAuth");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("OAuthVerifier");
    
    
    //Proxy Auto Detect
    xml.add("Proxy Auto Detect");
    xml.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
    xml.add("Boolean");
    xml.add("");
    xml.add("False");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyAutoDetect");
    
    
    //Proxy Server
    xml.add("Proxy Server");
    xml.add("The hostname or IP address of a proxy to route HTTP traffic through.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyServer");
    
    
    //Proxy Auth Scheme
    xml.add("Proxy Auth Scheme");
    xml.add("The authentication type to use to authenticate to the ProxyServer proxy.");
    xml.add("String");
    xml.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
    // The default BASIC is the first entry of the value list on the line above.
    xml.add("BASIC");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyAuthScheme");
    
    
    //Proxy User
    xml.add("Proxy User");
    xml.add("A user name to be used to authenticate to the ProxyServer proxy.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyUser");
    
    
    //Proxy Password
    xml.add("Proxy Password");
    xml.add("A password to be used to authenticate to the ProxyServer proxy.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyPassword");
    
    
    //Proxy Port
    xml.add("Proxy Port");
    xml.add("The TCP port the ProxyServer proxy is running on.");
    xml.add("String");
    xml.add("");
    xml.add("80");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyPort");
    
    
    //Proxy SSL Type
    xml.add("Proxy SSL Type");
    xml.add("The SSL type to use when connecting to the ProxyServer proxy.");
    xml.add("String");
    xml.add("AUTO,ALWAYS,NEVER,TUNNEL");
    xml.add("AUTO");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxySSLType");
    
    
    //Proxy Exceptions
    xml.add("Proxy Exceptions");
    // This list is semicolon-separated, unlike the comma-separated value lists and the Tables and
    // Views examples below.
    xml.add("A semicolon separated list of hosts or IPs that are exempt from connecting through the ProxyServer .");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Proxy");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("ProxyExceptions");
    
    
    //Location
    xml.add("Location");
    xml.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
    xml.add("String");
    xml.add("");
    // Same literal that getDefaultSchemaLocation returns, which getInfo("DefaultLocation")
    // reports, so both places must change together.
    xml.add("%APPDATA%\\Acme\\Salesforce Data Provider\\Schema");
    xml.add("Schema");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Location");
    
    
    //Tables
    xml.add("Tables");
    xml.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Schema");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Tables");
    
    
    //Views
    xml.add("Views");
    xml.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("Schema");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("Views");
    
    
    //SSO Login Url
    xml.add("SSO Login Url");
    xml.add("The identity provider's login URL.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("SSO");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SSOLoginUrl");
    
    
    //SSO Properties
    xml.add("SSO Properties");
    xml.add("Additional properties required to connect to the identity provider in a semicolon-separated list.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("SSO");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SSOProperties");
    
    
    //SSO Token Url
    xml.add("SSO Token Url");
    xml.add("The Salesforce OAuth 2.0 token endpoint for the identity provider.");
    xml.add("String");
    xml.add("");
    xml.add("");
    xml.add("SSO");
    xml.add("false");
    xml.add("");
    xml.add("false");
    xml.add("SSOTokenUrl");
    
    

    // With 68 records of ten strings each, the array passed to PropertyTable holds 680 entries; a
    // presized array lets toArray fill it directly.
    return new PropertyTable(xml.toArray(new String[xml.size()]));
  }

  /**
   * Returns FirewallPassword, Password and ProxyPassword, in alphabetical order, and each one
   * matches a record key from getConnectionProperties; a new array is built on each call, so
   * callers may change it freely.
   */
  public static String[] getPasswordProperties() {
    List<String> passwordProperties = new ArrayList<String>();
    passwordProperties.add("FirewallPassword");
    passwordProperties.add("Password");
    passwordProperties.add("ProxyPassword");
    return passwordProperties.toArray(new String[0]);
  }

  public static String getKeywords(){
		// The first call assigns the literal and later calls return the same string.
		if(keywords == null){
		  // Keywords are lowercase and comma-separated, with a comma after the last one as well;
		  // String.split(",") drops that trailing empty entry, so it yields only the words.
		  keywords = "oauth,limit,assignedid,joins,innerjoins,outerjoins,bulkinsert,bulkupdate,bulkdelete,bulkupsert,groupby,having,orderby,count,countdistinct,avg,max,min,sum,getdeleted,foreignkeys,like,transactions,select,insert,update,upsert,delete,replicate,subqueries,create,drop,alter,";
		}
		return keywords;
  }	

  public static String[] getOperators() {
    // The array is built once and then shared by every caller, so callers must treat it as
    // read-only, because a write would change what later calls see.
    if (operators == null) {
	    List<String> operatorsList = new ArrayList<String>();
      operatorsList.add("=");
      operatorsList.add(">");
      operatorsList.add("<");
      operatorsList.add(">=");
      operatorsList.add("<=");
      operatorsList.add("<>");
      operatorsList.add("!=");
      // Multi-word operators are single entries with spaces inside, so "NOT LIKE" is one element,
      // not "NOT" and "LIKE".
      operatorsList.add("LIKE");
      operatorsList.add("NOT LIKE");
      operatorsList.add("IS NULL");
      operatorsList.add("IS NOT NULL");
      operatorsList.add("IN");
      operatorsList.add("NOT IN");
      operatorsList.add("AND");
      operatorsList.add("OR");
      // toArray sizes the result itself from the empty array's type; the list is dropped once the
      // array is stored.
      operators = operatorsList.toArray(new String[0]);
    }
    return operators;
  }

  /**
   * Keys match without regard to case, and the constant is the receiver, so a null key matches
   * nothing and falls through to return null; for example, getInfo("version") returns
   * "19.0.7216.0".
   */
  public static String getInfo(String key) {
    if ("Product".equalsIgnoreCase(key)) {
      return "Acme JDBC Driver for Salesforce 2019";
    }
    if ("Version".equalsIgnoreCase(key)) {
      return "19.0.7216.0";
    }
    if ("Datasource".equalsIgnoreCase(key)) {
      // Reads the public field at call time, so a reassigned productName shows up here.
      return productName;
    }
    if ("NodeId".equalsIgnoreCase(key)) {
      return NativeLicense.LIC_GETNODEID();
    }
    if ("HelpURL".equalsIgnoreCase(key)) {
      return "https://cdn.acme.example/help/RFE/jdbc/default.htm";
    }
    if ("License".equalsIgnoreCase(key)) {
      return LicenseManager.getLicenseDesc();
    }
    if ("Location".equalsIgnoreCase(key)) {
      // Gives the path of the jar or directory this class was loaded from; URL.getPath does not
      // decode, so a space appears as %20.
      return DriverMetadata.class.getProtectionDomain().getCodeSource().getLocation().getPath();      
    }
    if ("Environment".equalsIgnoreCase(key)) {
      // Reports the running JVM's version, not a value fixed in the driver.
      return System.getProperty("java.version");
    }
    if ("DataSyncVersion".equalsIgnoreCase(key)) {
      return "Professional";
    }
    if ("DataSyncCategory".equalsIgnoreCase(key)) {
      return "Source";
    }
    if ("AppCfg".equalsIgnoreCase(key)) {
      return "";
    }
    if ("DefaultLocation".equalsIgnoreCase(key)) {
      return getDefaultSchemaLocation();
    }
    if ("RealDB".equalsIgnoreCase(key)) {
      return "false";
    }
    if ("SNO".equalsIgnoreCase(key)) {
      try {
      // The casts pick the overload that takes two boolean arrays and an int array; all three are
      // passed as null.
      return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      } catch (Exception e) {
        // Any failure becomes null, the same result as an unknown key, so a null alone does not
        // tell the two cases apart.
        return null;
      }
    }
    // Any key not matched above returns null.
    return null;
  }
  
  public static String getInfoByIndex(int i) {
    return null;
  }
  
  public static Telemetry getTelemetry() {
    // Hands back whatever telemetry instance LicenseManager holds, without building one here.
    return LicenseManager.getTelemetryInstance();
  }

  /**
   * Shares its literal with the Location record's default, so the catalog and
   * getInfo("DefaultLocation") report the same folder.
   */
  private static String getDefaultSchemaLocation() {
    return "%APPDATA%\\Acme\\Salesforce Data Provider\\Schema";
  }  
}
