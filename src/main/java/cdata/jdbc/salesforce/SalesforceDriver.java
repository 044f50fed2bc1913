/*
 * Implements the java.sql.Driver entry point for Salesforce URLs: it registers itself with
 * DriverManager when the class loads, decides which URL prefixes it accepts, and turns a URL plus
 * a Properties object into a SalesforceConnection. connect strips the matched prefix to get a
 * connection string and merges the caller's Properties, with keys folded to lower case and
 * stripped of spaces and underscores, into one settings table. Built-in defaults fill the names
 * the caller left out, and the settings parsed from the connection string are laid on last, so
 * values in the URL win. A URL with an extra scheme in front selects a property set from
 * ConnectionPropertiesFactory instead of the built-in default list. getPropertyInfo reports the
 * connection properties with defaults, descriptions and choices as DriverPropertyInfo entries.
 * Static helpers expose driver metadata, per-provider property rows and a process-wide runtime key
 * that connect falls back on.
 */
package cdata.jdbc.salesforce;

import salesforcecore.ConfigManager;
import salesforcecore.ConfigurableObject;
import salesforcecore.ConnectionConfig;
import ValreTor.ConnectionPropertiesBase;
import salesforcecore.ConnectionPropertiesFactory;
import salesforcecore.ConnectionStringResolver;
import salesforcecore.DriverBase;
import salesforcecore.DriverException;
import ValreTor.DriverMetadata;
import salesforcecore.FieldMetadataProvider;
import salesforcecore.LicenseManager;
import salesforcecore.Localization;
import salesforcecore.SettingName;
import salesforcecore.SettingsStore;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class SalesforceDriver extends DriverBase implements Driver {

	/**
	 * Scheme names that may stand, followed by a colon, in front of either URL prefix, as in
	 * "datasync:jdbc:salesforce:". Every loop over this array starts at index 1, so a scheme is
	 * looked for only among the entries after "jdbc". Each matched name is also handed to
	 * ConnectionPropertiesFactory.create, so the names here must be ones that factory knows.
	 */
	private static final String[] urlSchemes = new String[]{"jdbc", "cloudhub", "apiserver", "datasync", "arcesb"};

	/**
	 * Prefix matching is always done against a lower-cased URL, so this constant and the other
	 * prefixes must stay lower case for startsWith to succeed.
	 */
	private static final String cdataUrlPrefix = "jdbc:cdata:salesforce:";
	/**
	 * Neither this prefix nor cdataUrlPrefix begins with the other, so the order in which the two
	 * are tested does not change which one matches.
	 */
	private static final String salesforceUrlPrefix = "jdbc:salesforce:";
	private static final String driverName = "JDBC Driver";
	/**
	 * Built from cdataUrlPrefix, so every config URL also passes the cdataUrlPrefix test. connect
	 * and getPropertyInfo test this prefix first so that "config:" is stripped along with the
	 * prefix. For example, "jdbc:cdata:salesforce:config:abc" yields the connection string "abc".
	 */
	private static final String configUrlPrefix = cdataUrlPrefix + "config:";
	/**
	 * Process-wide runtime key set through setRTK; null means none has been set. connect copies it
	 * into the "rtk" setting only when the connection gives no non-empty rtk of its own, and
	 * getRTK falls back to a machine key lookup while it is null.
	 */
	private static String runtimeKey = null;

	static {
		// Runs during class initialization before the driver registers itself, so the language is
		// already set when DriverManager can first hand a URL to this driver.
		Localization.setLanguage("en");
		try {
			// Registering one instance when the class is initialized is what makes loading the
			// class by name enough for DriverManager.getConnection to find it. Any exception from
			// the constructor or the registration is caught here and not rethrown, so class
			// initialization still completes.
			DriverManager.registerDriver(new SalesforceDriver());
		} catch (Exception ex) {
		}
	}

	/**
	 * Holds no per-instance state; all instances share the static fields, so the instance
	 * registered above behaves like any other instance.
	 */
	public SalesforceDriver() throws SQLException {
	}

	/**
	 * Sets the static runtime key for the whole process. It affects only connections opened
	 * afterwards, because connect reads runtimeKey when it runs. Passing null turns the fallback
	 * paths in getRTK and connect back on.
	 */
	public static void setRTK(String rtk) {
		runtimeKey = rtk;
	}

	/**
	 * Returns the static key when one is set; otherwise asks LicenseManager.checkMachineKey,
	 * passing this driver's class and a one-element int array. A null from either source becomes
	 * the empty string, so callers never receive null.
	 */
	public static String getRTK() throws Exception {
		String rtk = runtimeKey;
		if (rtk == null) {
			int[] props = new int[1];
			// Reached only while no static key is set. The result is not stored in runtimeKey, so
			// every such call repeats the lookup.
			rtk = LicenseManager.checkMachineKey(14, new SalesforceDriver().getClass(), props);
		}
		return (rtk == null ? "" : rtk);
	}

	/**
	 * Returns true only when LicenseManager.verifyRuntimeKey gives 0 for the key; any other
	 * result, whatever its value, yields false.
	 */
	public static boolean checkRTK(String rtk) {
		int sl = LicenseManager.verifyRuntimeKey(14, null, rtk);
		if (sl == 0)
			return true;
		return false;
	}

	/**
	 * Returns false for a null or empty URL without throwing. Matching ignores case because the
	 * URL is lower-cased first. For example, "JDBC:SALESFORCE:User=a" is accepted, and so is
	 * "ArcEsb:jdbc:cdata:salesforce:" through the scheme loop, while "odbc:salesforce:" is not.
	 */
	@Override
	public boolean acceptsURL(String url) throws SQLException {
		if (url == null || url.isEmpty()) {
			return false;
		} else {
			// Reassigning the parameter affects only the matching in this method; connect keeps
			// its own original URL for the substring work.
			url = url.toLowerCase();
			if (url.startsWith(cdataUrlPrefix) || url.startsWith(salesforceUrlPrefix)) {
				return true;
			} else {
				// Scheme-prefixed forms such as "cloudhub:jdbc:salesforce:"; the plain "jdbc" scheme is skipped
				for (int i = 1; i < urlSchemes.length; i++) {
					// Each scheme is tried with both prefixes and the first match returns. For
					// "cloudhub:jdbc:cdata:salesforce:x", the test at i = 1 builds
					// "cloudhub:jdbc:cdata:salesforce:" and matches.
					if (url.startsWith(urlSchemes[i] + ":" + cdataUrlPrefix) || url.startsWith(urlSchemes[i] + ":" + salesforceUrlPrefix)) {
						return true;
					}
				}
				return false;
			}
		}
	}

	/**
	 * Convenience overload that java.sql.Driver does not declare. It passes an empty Properties,
	 * so only the URL settings and the defaults reach the connection.
	 */
	public Connection connect(String url) throws SQLException {
		return connect(url, new Properties());
	}

	/**
	 * Builds a fresh list on every call. connect adds each name to validProperties and copies a
	 * property of that name into the settings only when the caller supplied it, because these
	 * names are passed with a null default. The names are already lower case with no spaces or
	 * underscores, which is the form normalized keys take.
	 */
	private static ArrayList<String> getKnownPropertyNames() {
		ArrayList<String> knownPropertyNames = new ArrayList<String>();
		knownPropertyNames.add("accesstoken");
		knownPropertyNames.add("allowloadlocalinfile");
		knownPropertyNames.add("allowlocalinfile");
		knownPropertyNames.add("allowreadonlycolumnsinupdate");
		knownPropertyNames.add("alwaysconvertcurrency");
		knownPropertyNames.add("batchsize");
		knownPropertyNames.add("booleanasbit");
		knownPropertyNames.add("booleancolumnsize");
		knownPropertyNames.add("bulkpagesize");
		knownPropertyNames.add("cachecommandtimeout");
		knownPropertyNames.add("cacheoptions");
		knownPropertyNames.add("cacheschema");
		knownPropertyNames.add("cachestatusconnection");
		knownPropertyNames.add("cachestatusprovider");
		knownPropertyNames.add("cachetransactionsize");
		knownPropertyNames.add("charset");
		knownPropertyNames.add("checkpromptmode");
		knownPropertyNames.add("chunksize");
		knownPropertyNames.add("class");
		knownPropertyNames.add("clientculture");
		knownPropertyNames.add("connecttimeout");
		knownPropertyNames.add("contentbidiformatstr");
		knownPropertyNames.add("convertdatetimetogmt");
		knownPropertyNames.add("culture");
		knownPropertyNames.add("database");
		knownPropertyNames.add("datestringformat");
		knownPropertyNames.add("datetimestringformat");
		knownPropertyNames.add("defaultcolumnsize");
		knownPropertyNames.add("defaultdecimalprecision");
		knownPropertyNames.add("defaultdecimalscale");
		knownPropertyNames.add("defaulttimestampscale");
		knownPropertyNames.add("disabletelemetry");
		knownPropertyNames.add("driver");
		knownPropertyNames.add("emptydatevalue");
		knownPropertyNames.add("enableloosecriteriaevaluation");
		knownPropertyNames.add("enablemultipesyncs");
		knownPropertyNames.add("enablepowerbicriteriamodifier");
		knownPropertyNames.add("encalgo");
		knownPropertyNames.add("enciv");
		knownPropertyNames.add("enckey");
		knownPropertyNames.add("enckeylen");
		knownPropertyNames.add("excludeembeddedschemas");
		knownPropertyNames.add("executestoredprocforschema");
		knownPropertyNames.add("hideconnectionstringinlog");
		knownPropertyNames.add("ignoretypeerrors");
		knownPropertyNames.add("ignoretypes");
		knownPropertyNames.add("includesynonyms");
		knownPropertyNames.add("jar");
		knownPropertyNames.add("jdbcdriverclassname");
		knownPropertyNames.add("jdbcurl");
		knownPropertyNames.add("logprefix");
		knownPropertyNames.add("maxkeycolumnsize");
		knownPropertyNames.add("maxprecision");
		knownPropertyNames.add("maxthreads");
		knownPropertyNames.add("metadatabidiformatstr");
		knownPropertyNames.add("minimumdatetime");
		knownPropertyNames.add("oauthtokenleasetime");
		knownPropertyNames.add("odadriverclass");
		knownPropertyNames.add("odajndiname");
		knownPropertyNames.add("odapassword");
		knownPropertyNames.add("odapropertyconfigid");
		knownPropertyNames.add("odaurl");
		knownPropertyNames.add("odauser");
		knownPropertyNames.add("oemkey");
		knownPropertyNames.add("preferreddateformats");
		knownPropertyNames.add("preloaddatalocation");
		knownPropertyNames.add("prompt");
		knownPropertyNames.add("querycache");
		knownPropertyNames.add("remarksreporting");
		knownPropertyNames.add("replaceinvaliddateswithnull");
		knownPropertyNames.add("replaceinvalidtypeswithnull");
		knownPropertyNames.add("replicateignoredeletederrors");
		knownPropertyNames.add("replicateinterval");
		knownPropertyNames.add("replicatestartdate");
		knownPropertyNames.add("returncatalog");
		knownPropertyNames.add("returnschema");
		knownPropertyNames.add("returnviewsastables");
		knownPropertyNames.add("schemacacheduration");
		knownPropertyNames.add("selectmethod");
		knownPropertyNames.add("setbigstringtryclob");
		knownPropertyNames.add("sslcert");
		knownPropertyNames.add("supportaccesslinkedmode");
		knownPropertyNames.add("throwskeynotfound");
		knownPropertyNames.add("timestringformat");
		knownPropertyNames.add("transactionasbatch");
		knownPropertyNames.add("url");
		knownPropertyNames.add("usecacheinaccesslinkedmode");
		knownPropertyNames.add("username");
		knownPropertyNames.add("validatestoredprocedureparameters");
		return knownPropertyNames;
	}

	/**
	 * Builds the settings for a new SalesforceConnection. The caller's Properties come first,
	 * defaults then fill the names the caller left out, and the settings parsed from the URL's
	 * connection string overwrite any key of the same name. Returns null for a URL this driver
	 * does not accept, as java.sql.Driver requires, so DriverManager can try other drivers. Once
	 * the URL is accepted, every failure from parsing onward surfaces as a DriverException.
	 */
	@Override
	public Connection connect(String url, Properties info2) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}

		// Names in this set are lower case with spaces and underscores removed, the same form the
		// key normalization below produces. The set is passed to addPropertyName with each
		// normalized caller key and URL key.
		Set<String> validProperties = new HashSet<String>();
		validProperties.add("allornone");
		validProperties.add("apiversion");
		validProperties.add("autocache");
		validProperties.add("bulkpollinginterval");
		validProperties.add("bulkquerytimeout");
		validProperties.add("cacheconnection");
		validProperties.add("cachedriver");
		validProperties.add("cachelocation");
		validProperties.add("cachemetadata");
		validProperties.add("cachetolerance");
		validProperties.add("callbackurl");
		validProperties.add("connectionlifetime");
		validProperties.add("connectonopen");
		validProperties.add("filterscope");
		validProperties.add("firewallpassword");
		validProperties.add("firewallport");
		validProperties.add("firewallserver");
		validProperties.add("firewalltype");
		validProperties.add("firewalluser");
		validProperties.add("initiateoauth");
		validProperties.add("location");
		validProperties.add("logfile");
		validProperties.add("loginurl");
		validProperties.add("maxlogfilecount");
		validProperties.add("maxlogfilesize");
		validProperties.add("maxrows");
		validProperties.add("oauthaccesstoken");
		validProperties.add("oauthclientid");
		validProperties.add("oauthclientsecret");
		validProperties.add("oauthrefreshtoken");
		validProperties.add("oauthserverurl");
		validProperties.add("oauthsettingslocation");
		validProperties.add("oauthverifier");
		validProperties.add("offline");
		validProperties.add("other");
		validProperties.add("password");
		validProperties.add("poolidletimeout");
		validProperties.add("poolmaxsize");
		validProperties.add("poolminsize");
		validProperties.add("poolwaittime");
		validProperties.add("proxyauthscheme");
		validProperties.add("proxyautodetect");
		validProperties.add("proxyexceptions");
		validProperties.add("proxypassword");
		validProperties.add("proxyport");
		validProperties.add("proxyserver");
		validProperties.add("proxyssltype");
		validProperties.add("proxyuser");
		validProperties.add("pseudocolumns");
		validProperties.add("readonly");
		validProperties.add("rtk");
		validProperties.add("securitytoken");
		validProperties.add("serversideaggregation");
		validProperties.add("sessiontimeout");
		validProperties.add("sslservercert");
		validProperties.add("ssologinurl");
		validProperties.add("ssoproperties");
		validProperties.add("ssotokenurl");
		validProperties.add("supportenhancedsql");
		validProperties.add("tables");
		validProperties.add("timeout");
		validProperties.add("usebulkapi");
		validProperties.add("useconnectionpooling");
		validProperties.add("user");
		validProperties.add("usesandbox");
		validProperties.add("verbosity");
		validProperties.add("views");
		validProperties.add("waitforbulkresults");

		// The known names join the same set before any key is passed to addPropertyName, so
		// validProperties holds both lists by then.
		ArrayList<String> knownPropertyNames = getKnownPropertyNames();
		for (String propertyName : knownPropertyNames) {
			validProperties.add(propertyName);
		}

		// Stays null for the plain, cdata and config prefixes. Only a scheme-prefixed URL sets it,
		// and that switches the defaults branch below from the built-in list to the scheme's
		// property set.
		ConnectionPropertiesBase cp = null;
		// Stays empty for a bare prefix such as "jdbc:salesforce:" with nothing after it. The
		// length tests below fail, no scheme in the loop matches, and the empty string is then
		// looked up and parsed.
		String connectionString = "";
		// Chooses the config name handed to createConfig: "Driver Config" for config URLs and
		// "JDBC Driver" for all other URLs.
		boolean isConfig = false;
		// Tested first because configUrlPrefix starts with cdataUrlPrefix. In the other order,
		// "jdbc:cdata:salesforce:config:abc" would give "config:abc" instead of "abc" and isConfig
		// would stay false. This branch has no length check, so "jdbc:cdata:salesforce:config:"
		// alone yields an empty string.
		if (url.toLowerCase().startsWith(configUrlPrefix)) {
			// The substring is cut from the original URL, not from the lower-cased copy, so values
			// in the connection string keep their case.
			connectionString = url.substring(configUrlPrefix.length());
			isConfig = true;
		} else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
			connectionString = url.substring(cdataUrlPrefix.length());
		} else if (url.toLowerCase().startsWith(salesforceUrlPrefix) && url.length() > salesforceUrlPrefix.length()) {
			connectionString = url.substring(salesforceUrlPrefix.length());
		} else {
			// A scheme-prefixed URL selects that scheme's own property set
			String lowerCaseUrl = url.toLowerCase();
			// Within each scheme the salesforce form is tried before the cdata form, and the loop
			// stops at the first match. For example, "apiserver:jdbc:cdata:salesforce:User=x"
			// matches at i = 2 through cdataUrlPrefix2, leaving "User=x" and a property set
			// created for "apiserver".
			for (int i = 1; (i < urlSchemes.length); i++) {
				String salesforceUrlPrefix2 = urlSchemes[i] + ":" + salesforceUrlPrefix;
				String cdataUrlPrefix2 = urlSchemes[i] + ":" + cdataUrlPrefix;
				if (lowerCaseUrl.startsWith(salesforceUrlPrefix2)) {
					connectionString = url.substring(salesforceUrlPrefix2.length());
					cp = ConnectionPropertiesFactory.create(urlSchemes[i]);
					break;
				}
				if (lowerCaseUrl.startsWith(cdataUrlPrefix2)) {
					connectionString = url.substring(cdataUrlPrefix2.length());
					cp = ConnectionPropertiesFactory.create(urlSchemes[i]);
					break;
				}
			}
		}

		// Copy of the caller's Properties under normalized keys. It is filled only on the
		// lookup-null path below, but it is handed to the connection through setDriver on either
		// path.
		Properties infoCaseInsensitive = new Properties();
		// Becomes the connection's settings. Keys are lower case. Values are Strings, except that
		// an InputStream passed by the caller is kept as it is.
		Hashtable allProperties = new Hashtable();
		// Caller Properties and defaults are gathered only when ConfigManager has no entry for
		// connectionString. Otherwise allProperties starts empty, infoCaseInsensitive stays empty,
		// and only the parsed URL settings and the runtime key fill the table.
		if (ConfigManager.getInstance().lookup(connectionString) == null) {
			for (Object keyObj : info2.keySet()) {
				String key = (String) keyObj;
				// Folds each key to the normalized form: spaces removed and lower-cased, then
				// underscores removed unless the key starts with "_persist_". For example,
				// "Security Token" and "SECURITY_TOKEN" both become "securitytoken", while
				// "_persist_Token" becomes "_persist_token".
				String lowKey = key.replace(" ", "").toLowerCase();
				if (!lowKey.startsWith("_persist_")) {
					lowKey = lowKey.replace("_", "");
					// Only keys that do not start with "_persist_" are passed to addPropertyName
					// together with validProperties.
					addPropertyName(validProperties, lowKey.toLowerCase());
				}
				// Every caller key is copied, "_persist_" keys included. If two caller keys
				// normalize to the same name, the one enumerated later wins, and Hashtable
				// enumeration order is not defined.
				infoCaseInsensitive.put(lowKey, info2.get(key));
				// Only on the scheme path does every caller key reach allProperties directly. On
				// the plain path, a caller key gets into allProperties only if its normalized name
				// appears in the fixed default list or in getKnownPropertyNames below.
				if (cp != null) {
					putValue(allProperties, lowKey, infoCaseInsensitive.get(lowKey));
				}
			}
			if (cp != null) {
				// Walks the scheme's property set until next returns null. Each property takes the
				// caller's value, looked up under its lower-cased name, or else the set's default.
				while (cp.next() != null) {
					putPropertyOrDefault(allProperties, cp.getName(), infoCaseInsensitive, cp.getName().toLowerCase(), cp.getDefaultValue());
				}
			} else {
				// Fixed defaults for the non-scheme prefixes. Each line stores the caller's value
				// when the normalized key is present, and otherwise the listed default. An
				// empty-string default still creates the key.
				putPropertyOrDefault(allProperties, "AllOrNone", infoCaseInsensitive, "allornone", "false");
				// Example: with no apiversion in the caller's Properties, the table gets
				// "apiversion" -> "40.0". A caller key "API Version" = "45.0" gives "45.0"
				// instead, and an APIVersion setting in the URL would replace both later.
				putPropertyOrDefault(allProperties, "APIVersion", infoCaseInsensitive, "apiversion", "40.0");
				putPropertyOrDefault(allProperties, "AutoCache", infoCaseInsensitive, "autocache", "false");
				putPropertyOrDefault(allProperties, "BulkPollingInterval", infoCaseInsensitive, "bulkpollinginterval", "500");
				putPropertyOrDefault(allProperties, "BulkQueryTimeout", infoCaseInsensitive, "bulkquerytimeout", "25");
				putPropertyOrDefault(allProperties, "CacheConnection", infoCaseInsensitive, "cacheconnection", "");
				putPropertyOrDefault(allProperties, "CacheDriver", infoCaseInsensitive, "cachedriver", "");
				// The %APPDATA% path is stored as literal text; this class does no variable
				// expansion on it.
				putPropertyOrDefault(allProperties, "CacheLocation", infoCaseInsensitive, "cachelocation", "%APPDATA%\\CData\\Salesforce Data Provider");
				putPropertyOrDefault(allProperties, "CacheMetadata", infoCaseInsensitive, "cachemetadata", "false");
				putPropertyOrDefault(allProperties, "CacheTolerance", infoCaseInsensitive, "cachetolerance", "600");
				putPropertyOrDefault(allProperties, "CallbackURL", infoCaseInsensitive, "callbackurl", "http://localhost:33333");
				putPropertyOrDefault(allProperties, "ConnectionLifeTime", infoCaseInsensitive, "connectionlifetime", "0");
				putPropertyOrDefault(allProperties, "ConnectOnOpen", infoCaseInsensitive, "connectonopen", "false");
				putPropertyOrDefault(allProperties, "FilterScope", infoCaseInsensitive, "filterscope", "");
				putPropertyOrDefault(allProperties, "FirewallPassword", infoCaseInsensitive, "firewallpassword", "");
				putPropertyOrDefault(allProperties, "FirewallPort", infoCaseInsensitive, "firewallport", "");
				putPropertyOrDefault(allProperties, "FirewallServer", infoCaseInsensitive, "firewallserver", "");
				putPropertyOrDefault(allProperties, "FirewallType", infoCaseInsensitive, "firewalltype", "NONE");
				putPropertyOrDefault(allProperties, "FirewallUser", infoCaseInsensitive, "firewalluser", "");
				putPropertyOrDefault(allProperties, "InitiateOAuth", infoCaseInsensitive, "initiateoauth", "OFF");
				putPropertyOrDefault(allProperties, "Location", infoCaseInsensitive, "location", "%APPDATA%\\CData\\Salesforce Data Provider\\Schema");
				putPropertyOrDefault(allProperties, "Logfile", infoCaseInsensitive, "logfile", "");
				putPropertyOrDefault(allProperties, "LoginURL", infoCaseInsensitive, "loginurl", "");
				putPropertyOrDefault(allProperties, "MaxLogFileCount", infoCaseInsensitive, "maxlogfilecount", "");
				putPropertyOrDefault(allProperties, "MaxLogFileSize", infoCaseInsensitive, "maxlogfilesize", "100MB");
				putPropertyOrDefault(allProperties, "MaxRows", infoCaseInsensitive, "maxrows", "-1");
				putPropertyOrDefault(allProperties, "OAuthAccessToken", infoCaseInsensitive, "oauthaccesstoken", "");
				putPropertyOrDefault(allProperties, "OAuthClientId", infoCaseInsensitive, "oauthclientid", "");
				putPropertyOrDefault(allProperties, "OAuthClientSecret", infoCaseInsensitive, "oauthclientsecret", "");
				putPropertyOrDefault(allProperties, "OAuthRefreshToken", infoCaseInsensitive, "oauthrefreshtoken", "");
				putPropertyOrDefault(allProperties, "OAuthServerUrl", infoCaseInsensitive, "oauthserverurl", "");
				putPropertyOrDefault(allProperties, "OAuthSettingsLocation", infoCaseInsensitive, "oauthsettingslocation", "%APPDATA%\\CData\\Salesforce Data Provider\\OAuthSettings.txt");
				putPropertyOrDefault(allProperties, "OAuthVerifier", infoCaseInsensitive, "oauthverifier", "");
				putPropertyOrDefault(allProperties, "Offline", infoCaseInsensitive, "offline", "false");
				putPropertyOrDefault(allProperties, "Other", infoCaseInsensitive, "other", "");
				putPropertyOrDefault(allProperties, "Password", infoCaseInsensitive, "password", "");
				putPropertyOrDefault(allProperties, "PoolIdleTimeout", infoCaseInsensitive, "poolidletimeout", "");
				putPropertyOrDefault(allProperties, "PoolMaxSize", infoCaseInsensitive, "poolmaxsize", "100");
				putPropertyOrDefault(allProperties, "PoolMinSize", infoCaseInsensitive, "poolminsize", "1");
				putPropertyOrDefault(allProperties, "PoolWaitTime", infoCaseInsensitive, "poolwaittime", "");
				putPropertyOrDefault(allProperties, "ProxyAuthScheme", infoCaseInsensitive, "proxyauthscheme", "BASIC");
				putPropertyOrDefault(allProperties, "ProxyAutoDetect", infoCaseInsensitive, "proxyautodetect", "False");
				putPropertyOrDefault(allProperties, "ProxyExceptions", infoCaseInsensitive, "proxyexceptions", "");
				putPropertyOrDefault(allProperties, "ProxyPassword", infoCaseInsensitive, "proxypassword", "");
				putPropertyOrDefault(allProperties, "ProxyPort", infoCaseInsensitive, "proxyport", "80");
				putPropertyOrDefault(allProperties, "ProxyServer", infoCaseInsensitive, "proxyserver", "");
				putPropertyOrDefault(allProperties, "ProxySSLType", infoCaseInsensitive, "proxyssltype", "AUTO");
				putPropertyOrDefault(allProperties, "ProxyUser", infoCaseInsensitive, "proxyuser", "");
				putPropertyOrDefault(allProperties, "PseudoColumns", infoCaseInsensitive, "pseudocolumns", "");
				putPropertyOrDefault(allProperties, "Readonly", infoCaseInsensitive, "readonly", "false");
				// RTK defaults to the empty string, so on this path the table always has an "rtk"
				// entry after this list. That is why the runtime-key fallback below tests for
				// empty as well as for null.
				putPropertyOrDefault(allProperties, "RTK", infoCaseInsensitive, "rtk", "");
				putPropertyOrDefault(allProperties, "SecurityToken", infoCaseInsensitive, "securitytoken", "");
				putPropertyOrDefault(allProperties, "ServerSideAggregation", infoCaseInsensitive, "serversideaggregation", "true");
				putPropertyOrDefault(allProperties, "SessionTimeout", infoCaseInsensitive, "sessiontimeout", "10");
				putPropertyOrDefault(allProperties, "SSLServerCert", infoCaseInsensitive, "sslservercert", "");
				putPropertyOrDefault(allProperties, "SSOLoginUrl", infoCaseInsensitive, "ssologinurl", "");
				putPropertyOrDefault(allProperties, "SSOProperties", infoCaseInsensitive, "ssoproperties", "");
				putPropertyOrDefault(allProperties, "SSOTokenUrl", infoCaseInsensitive, "ssotokenurl", "");
				putPropertyOrDefault(allProperties, "SupportEnhancedSQL", infoCaseInsensitive, "supportenhancedsql", "true");
				putPropertyOrDefault(allProperties, "Tables", infoCaseInsensitive, "tables", "");
				putPropertyOrDefault(allProperties, "Timeout", infoCaseInsensitive, "timeout", "60");
				putPropertyOrDefault(allProperties, "UseBulkAPI", infoCaseInsensitive, "usebulkapi", "false");
				putPropertyOrDefault(allProperties, "UseConnectionPooling", infoCaseInsensitive, "useconnectionpooling", "False");
				putPropertyOrDefault(allProperties, "User", infoCaseInsensitive, "user", "");
				putPropertyOrDefault(allProperties, "UseSandbox", infoCaseInsensitive, "usesandbox", "false");
				putPropertyOrDefault(allProperties, "Verbosity", infoCaseInsensitive, "verbosity", "1");
				putPropertyOrDefault(allProperties, "Views", infoCaseInsensitive, "views", "");
				putPropertyOrDefault(allProperties, "WaitForBulkResults", infoCaseInsensitive, "waitforbulkresults", "false");
			}
			// Known names get a null default, so putPropertyOrDefault adds them only when the
			// caller supplied them. A name the caller left out leaves no key at all.
			for (String propertyName : knownPropertyNames) {
				putPropertyOrDefault(allProperties, propertyName, infoCaseInsensitive, propertyName.toLowerCase(), null);
			}
		}

		// Everything from here on, including building the connection, runs inside one try. A
		// failure from resolving, parsing, config creation or the connection constructor is
		// therefore rethrown as a DriverException.
		try {
			// The resolved string is both what gets parsed and what is later passed to
			// createConfig as the config string.
			String configString = ConnectionStringResolver.resolve(connectionString);
			// Each value in the parsed table is cast to String and trimmed below, so parse must
			// return String values only.
			Hashtable settings = FieldMetadataProvider.parse(configString);

			for (Enumeration e = settings.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = ((String) settings.get(key)).trim();

				// Uses the same normalization as caller keys, so "Security Token" in the URL and
				// "securitytoken" in the Properties land on the same key.
				String lowKey2 = key.replace(" ", "").toLowerCase();
				if (!lowKey2.startsWith("_persist_")) {
					lowKey2 = lowKey2.replace("_", "");
					addPropertyName(validProperties, lowKey2.toLowerCase());
				}
				// put overwrites without checking, which gives URL settings precedence over both
				// the caller's Properties and the defaults. For example, Properties timeout=30 and
				// a URL with "Timeout=90" leave "timeout" -> "90".
				allProperties.put(lowKey2, value);
			}
			// The static key is used only when the settings have no rtk or an empty one; a
			// non-empty rtk from the Properties or the URL always wins. The toString call means
			// any non-String value there, such as an InputStream, counts as present.
			if (runtimeKey != null && (allProperties.get("rtk") == null || allProperties.get("rtk").toString().isEmpty())) {
				allProperties.put("rtk", runtimeKey);
			}

			// The config name chosen from the URL prefix, the resolved config string and the
			// merged table all go to createConfig. The cast expects createConfig to return a
			// ConnectionConfig.
			ConnectionConfig config = (ConnectionConfig) ConfigManager.getInstance().createConfig((isConfig ? "Driver Config" : "JDBC Driver"),
					configString, allProperties);
			SalesforceConnection cn = new SalesforceConnection(config);
			// setDriver receives the normalized caller Properties, not the merged allProperties
			// table.
			cn.setDriver(this, infoCaseInsensitive);
			// The URL is recorded exactly as given, original case and prefix included.
			cn.setUrl(url);
			return cn;
		} catch (Exception ex) {
			// Only the message of the caught exception is carried over; the caught exception is
			// not attached as the cause.
			throw new DriverException(ex.getMessage());
		}
	}

	/**
	 * Reports 0 as the major version; getMinorVersion below does the same.
	 */
	@Override
	public int getMajorVersion() {
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	/**
	 * Lists the connection properties for a URL as DriverPropertyInfo entries. A scheme-prefixed
	 * URL returns the scheme's property set with its defaults. Any other URL gets the fixed list
	 * below, where each value comes from the URL's connection string when that string names the
	 * property, then from the caller's info, then from the listed default. A null info is treated
	 * as empty.
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties safeInfo) throws SQLException {

		if (safeInfo == null) {
			safeInfo = new Properties();
		}
		// As in connect, the Properties keys are read with spaces removed and case folded, so a key
		// spelled as reported ("SecurityToken") is seen by the lower-case lookups below.
		Properties lowerInfo = new Properties();
		// stringPropertyNames covers only entries whose key and value are both Strings, so a
		// non-String value such as an InputStream does not carry over. Unlike connect, underscores
		// are kept, so "Security_Token" stays "security_token" and does not match the lookups
		// below.
		for (String key : safeInfo.stringPropertyNames()) {
			lowerInfo.setProperty(key.replace(" ", "").toLowerCase(), safeInfo.getProperty(key));
		}
		safeInfo = lowerInfo;

		// Stays empty for a scheme-prefixed URL, because that path returns before any parsing.
		Hashtable settings = new Hashtable();

		String connectionString = "";
		// As in connect, the config form is tested before the cdata form.
		if (url.toLowerCase().startsWith(configUrlPrefix)) {
			connectionString = url.substring(configUrlPrefix.length());
		} else if (url.toLowerCase().startsWith(cdataUrlPrefix) && url.length() > cdataUrlPrefix.length()) {
			connectionString = url.substring(cdataUrlPrefix.length());
		} else if (url.toLowerCase().startsWith(salesforceUrlPrefix) && url.length() > salesforceUrlPrefix.length()) {
			connectionString = url.substring(salesforceUrlPrefix.length());
		} else {
			String lowerCaseUrl = url.toLowerCase();
			for (int i = 1; (i < urlSchemes.length); i++) {
				if (lowerCaseUrl.startsWith(urlSchemes[i] + ":" + salesforceUrlPrefix) || lowerCaseUrl.startsWith(urlSchemes[i] + ":" + cdataUrlPrefix)) {
					// Returns at once with the scheme's defaults. Neither the caller's info nor
					// anything after the prefix in the URL affects this result.
					return toDriverPropertyInfo(ConnectionPropertiesFactory.create(urlSchemes[i]));
				}
			}
		}
		// Like the prefix tests above, this comparison ignores case.
		if (url != null && (url.toLowerCase().startsWith(salesforceUrlPrefix) || url.toLowerCase().startsWith(cdataUrlPrefix))) {
			try {
				// The config form reaches this line too, because configUrlPrefix starts with
				// cdataUrlPrefix. The string is resolved and parsed as in connect, and a failure
				// becomes a DriverException that carries the message only.
				settings = FieldMetadataProvider.parse(ConnectionStringResolver.resolve(connectionString));
			} catch (Exception ex) {
				throw new DriverException(ex.getMessage());
			}
		}

		// Parsed keys are lower-cased with spaces removed, the form every lookup below uses, so a
		// value given in the URL wins. Parsed entries whose names are not among the fixed
		// properties below stay in propTable but never reach infoList, so they are not returned.
		Hashtable propTable = new Hashtable();
		// Unlike connect, underscores in parsed keys are kept. Each parsed entry starts with
		// required false and no description or choices; a matching block below fills those in.
		for (Enumeration e = settings.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = ((String) settings.get(key)).trim();
			// The key as spelled in the URL serves as the entry's name until a matching block
			// below replaces it with the canonical spelling.
			propTable.put(key.replace(" ", "").toLowerCase(), new PropertyEntry(key, value, false, null, null));
		}

		// Entries are appended in the order of the blocks below, and that order is kept in the
		// returned array.
		List infoList = new ArrayList();

		String name = "";
		String value = "";
		String description = "";
		// "".split(",") yields a one-element array holding "", and every block maps a length of
		// one to null choices. A list such as "NONE,TUNNEL,SOCKS4,SOCKS5" splits into four values
		// and is reported as the choices.
		String[] values = "".split(",");
		boolean required;

		// Each block below follows one pattern. It sets the canonical name, a value read from the
		// lower-cased info with the listed default, a description, a choice list and the required
		// flag. It then updates or creates the propTable entry under the lower-cased name and
		// appends that entry to infoList.
		name = "User";
		// safeInfo keys were lower-cased above, so "user" also finds a caller key given as "User".
		value = safeInfo.getProperty("user", "").toString();
		description = "The user name of the Salesforce account used to authenticate to the server.";
		values = "".split(",");
		// User, Password, SecurityToken and UseSandbox are the entries reported as required; every
		// later block sets required to false.
		required = true;
		// A URL setting for this name keeps its parsed value. Only the name, description, required
		// flag and choices are overwritten, so the reported name is "User" even if the URL spelled
		// it "USER".
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			// With no URL setting, a new entry takes the value read from safeInfo, which is either
			// the caller's value or the default.
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		// The entry is fetched back from propTable, so the same object sits in both the table and
		// the list.
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Password";
		// The default is the empty string, so with no caller value the reported value is "" rather
		// than null.
		value = safeInfo.getProperty("password", "").toString();
		description = "The password of the Salesforce account used to authenticate to the Salesforce server.";
		values = "".split(",");
		required = true;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SecurityToken";
		// A caller key "Security Token" reaches this lookup because spaces were removed above;
		// "Security_Token" does not, because underscores were kept.
		value = safeInfo.getProperty("securitytoken", "").toString();
		description = "The security token used to authenticate access to the Salesforce account.";
		values = "".split(",");
		required = true;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "UseSandbox";
		// UseSandbox defaults to "false" and is still reported as required.
		value = safeInfo.getProperty("usesandbox", "false").toString();
		description = "A boolean determining if the connection should be made to a Salesforce sandbox account.";
		values = "".split(",");
		required = true;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "AutoCache";
		// These defaults are the values reported to callers. connect keeps its own copy of each
		// default, so changing one place does not change the other. AutoCache is "false" in both.
		value = safeInfo.getProperty("autocache", "false").toString();
		description = "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CacheConnection";
		// Reported as "" when neither the URL nor the caller's info gives a value, the same
		// default connect uses.
		value = safeInfo.getProperty("cacheconnection", "").toString();
		description = "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CacheDriver";
		value = safeInfo.getProperty("cachedriver", "").toString();
		description = "The database driver to be used to cache data.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CacheLocation";
		// Each \\ in the source is a single backslash in the reported value. The text matches
		// connect's CacheLocation default.
		value = safeInfo.getProperty("cachelocation", "%APPDATA%\\CData\\Salesforce Data Provider").toString();
		description = "Specifies the path to the cache when caching to a file.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CacheMetadata";
		// Default "false", as in connect's built-in list.
		value = safeInfo.getProperty("cachemetadata", "false").toString();
		description = "This property determines whether or not to cache the table metadata to a file store.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CacheTolerance";
		// "600" is also connect's CacheTolerance default; the value is reported as text and not
		// parsed here.
		value = safeInfo.getProperty("cachetolerance", "600").toString();
		description = "The tolerance for stale data in the cache specified in seconds when using AutoCache .";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Offline";
		// Default "false", as in connect.
		value = safeInfo.getProperty("offline", "false").toString();
		description = "Use offline mode to get the data from the cache instead of the live source.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FirewallType";
		// The default "NONE" is one of the reported choices, and connect uses the same default.
		value = safeInfo.getProperty("firewalltype", "NONE").toString();
		description = "The protocol used by a proxy-based firewall.";
		// Splits into four values, so this entry reports a non-null choices array.
		values = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FirewallServer";
		value = safeInfo.getProperty("firewallserver", "").toString();
		description = "The name or IP address of a proxy-based firewall.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FirewallUser";
		value = safeInfo.getProperty("firewalluser", "").toString();
		description = "The user name to use to authenticate with a proxy-based firewall.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FirewallPassword";
		// A value given in the URL is reported as given, so a password written into the connection
		// string appears in the returned value.
		value = safeInfo.getProperty("firewallpassword", "").toString();
		description = "A password used to authenticate to a proxy-based firewall.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FirewallPort";
		// Empty default, as in connect; the port is reported as text and not checked as a number.
		value = safeInfo.getProperty("firewallport", "").toString();
		description = "The TCP port for a proxy-based firewall.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Logfile";
		value = safeInfo.getProperty("logfile", "").toString();
		description = "A path to the log file.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "MaxLogFileCount";
		// Empty default, as in connect.
		value = safeInfo.getProperty("maxlogfilecount", "").toString();
		description = "A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "MaxLogFileSize";
		// "100MB" is reported as text; no size parsing happens in this class. connect uses the
		// same default.
		value = safeInfo.getProperty("maxlogfilesize", "100MB").toString();
		description = "A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Verbosity";
		// "1" matches connect's Verbosity default.
		value = safeInfo.getProperty("verbosity", "1").toString();
		description = "The verbosity level that determines the amount of detail included in the log file.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "AllOrNone";
		// Default "false", as in connect.
		value = safeInfo.getProperty("allornone", "false").toString();
		description = "A boolean indicating if you would like all inserts, updates, or deletes to fail in a request if even a single record fails.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "APIVersion";
		// "40.0" is the same text connect stores as its built-in APIVersion default.
		value = safeInfo.getProperty("apiversion", "40.0").toString();
		description = "The version of the Salesforce API used.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "BulkPollingInterval";
		// "500" matches connect's BulkPollingInterval default.
		value = safeInfo.getProperty("bulkpollinginterval", "500").toString();
		description = "The time interval in milliseconds between requests that check the availability of the bulk query response. The default value is 500 ms.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "BulkQueryTimeout";
		// "25" matches connect's BulkQueryTimeout default.
		value = safeInfo.getProperty("bulkquerytimeout", "25").toString();
		description = "The timeout in minutes for which the provider will wait for a bulk query response. The default value is 25 minutes.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ConnectionLifeTime";
		// "0" matches connect's ConnectionLifeTime default.
		value = safeInfo.getProperty("connectionlifetime", "0").toString();
		description = "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ConnectOnOpen";
		// Default "false", as in connect.
		value = safeInfo.getProperty("connectonopen", "false").toString();
		description = "This property species whether to connect to the Salesforce when the connection is opened.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "FilterScope";
		// The empty default is not among the seven choices below, so a caller that checks the
		// value against the choices will find no match.
		value = safeInfo.getProperty("filterscope", "").toString();
		description = "Optional scope to limit the records returned from queries.";
		// Seven names. Underscores inside values such as "My_Territory" are kept, because only
		// keys are normalized.
		values = "Delegated,Everything,Mine,MineAndMyGroups,My_Territory,My_Team_Territory,Team".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "LoginURL";
		// Empty default, as in connect.
		value = safeInfo.getProperty("loginurl", "").toString();
		description = "URL to the Salesforce server used for logging in.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "MaxRows";
		// "-1" is the same text connect uses as its MaxRows default.
		value = safeInfo.getProperty("maxrows", "-1").toString();
		description = "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Other";
		// Empty default, as in connect.
		value = safeInfo.getProperty("other", "").toString();
		description = "These hidden properties are used only in specific use cases.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "PoolIdleTimeout";
		// Empty default, as in connect; PoolWaitTime below is the same.
		value = safeInfo.getProperty("poolidletimeout", "").toString();
		description = "The allowed idle time for a connection before it is closed.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "PoolMaxSize";
		// "100" matches connect's PoolMaxSize default.
		value = safeInfo.getProperty("poolmaxsize", "100").toString();
		description = "The maximum connections in the pool.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "PoolMinSize";
		// "1" matches connect's PoolMinSize default.
		value = safeInfo.getProperty("poolminsize", "1").toString();
		description = "The minimum number of connections in the pool.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "PoolWaitTime";
		value = safeInfo.getProperty("poolwaittime", "").toString();
		description = "The max seconds to wait for an available connection.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "PseudoColumns";
		// Empty default, as in connect.
		value = safeInfo.getProperty("pseudocolumns", "").toString();
		description = "This property indicates whether or not to include pseudo columns as columns to the table.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Readonly";
		// Default "false", as in connect.
		value = safeInfo.getProperty("readonly", "false").toString();
		description = "You can use this property to enforce read-only access to Salesforce from the provider.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "RTK";
		// Reports the caller's key or an empty string. Unlike connect, this method never reads the
		// static runtimeKey set through setRTK.
		value = safeInfo.getProperty("rtk", "").toString();
		description = "The runtime key used for licensing.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ServerSideAggregation";
		// Default "true", as in connect.
		value = safeInfo.getProperty("serversideaggregation", "true").toString();
		description = "A boolean determining if server side aggregation should be used.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SessionTimeout";
		// "10" matches connect's SessionTimeout default.
		value = safeInfo.getProperty("sessiontimeout", "10").toString();
		description = "The time in minutes for which a Salesforce login session is reused.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SSLServerCert";
		// Empty default, as in connect.
		value = safeInfo.getProperty("sslservercert", "").toString();
		description = "The certificate to be accepted from the server when connecting using TLS/SSL.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SupportEnhancedSQL";
		// Default "true", as in connect.
		value = safeInfo.getProperty("supportenhancedsql", "true").toString();
		description = "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Timeout";
		// "60" matches connect's Timeout default.
		value = safeInfo.getProperty("timeout", "60").toString();
		description = "The value in seconds until the timeout error is thrown, canceling the operation.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "UseBulkAPI";
		// Default "false", as in connect.
		value = safeInfo.getProperty("usebulkapi", "false").toString();
		description = "Whether to use the synchronous SOAP API or the asynchronous Bulk API.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "UseConnectionPooling";
		// "False" with a capital F matches connect, and the text is reported exactly as written.
		value = safeInfo.getProperty("useconnectionpooling", "False").toString();
		description = "This property enables connection pooling.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "WaitForBulkResults";
		// Default "false", as in connect.
		value = safeInfo.getProperty("waitforbulkresults", "false").toString();
		description = "Whether to wait for bulk results when using the asynchronous API. Only active when UseBulkAPI is true.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "CallbackURL";
		// The default matches connect's CallbackURL default and is reported as text.
		value = safeInfo.getProperty("callbackurl", "http://localhost:33333").toString();
		description = "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "InitiateOAuth";
		// "OFF" is one of the three choices below and matches connect's default.
		value = safeInfo.getProperty("initiateoauth", "OFF").toString();
		description = "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.";
		values = "OFF,GETANDREFRESH,REFRESH".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthAccessToken";
		// A token given in the URL or the caller's info is reported as given.
		value = safeInfo.getProperty("oauthaccesstoken", "").toString();
		description = "The access token for connecting using OAuth.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthClientId";
		// Empty default, as in connect; OAuthClientSecret below is the same.
		value = safeInfo.getProperty("oauthclientid", "").toString();
		description = "The client ID assigned when you register your application with an OAuth authorization server.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthClientSecret";
		value = safeInfo.getProperty("oauthclientsecret", "").toString();
		description = "The client secret assigned when you register your application with an OAuth authorization server.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthRefreshToken";
		// Empty default, as in connect.
		value = safeInfo.getProperty("oauthrefreshtoken", "").toString();
		description = "The OAuth refresh token for the corresponding OAuth access token.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthServerUrl";
		// Empty default, as in connect.
		value = safeInfo.getProperty("oauthserverurl", "").toString();
		description = "The server URL to use if authenticating with OAuth.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthSettingsLocation";
		// The path matches connect's OAuthSettingsLocation default, with each \\ standing for one
		// backslash.
		value = safeInfo.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\Salesforce Data Provider\\OAuthSettings.txt").toString();
		description = "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "OAuthVerifier";
		// Empty default, as in connect.
		value = safeInfo.getProperty("oauthverifier", "").toString();
		description = "The verifier code returned from the OAuth authorization URL.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyAutoDetect";
		// "False" matches connect's ProxyAutoDetect default.
		value = safeInfo.getProperty("proxyautodetect", "False").toString();
		description = "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyServer";
		// Empty default, as in connect.
		value = safeInfo.getProperty("proxyserver", "").toString();
		description = "The hostname or IP address of a proxy to route HTTP traffic through.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyAuthScheme";
		value = safeInfo.getProperty("proxyauthscheme", "BASIC").toString();
		description = "The authentication type to use to authenticate to the ProxyServer proxy.";
		// Six choices, with "BASIC" as the default, as in connect.
		values = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyUser";
		// Empty default, as in connect; ProxyPassword below is the same.
		value = safeInfo.getProperty("proxyuser", "").toString();
		description = "A user name to be used to authenticate to the ProxyServer proxy.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyPassword";
		value = safeInfo.getProperty("proxypassword", "").toString();
		description = "A password to be used to authenticate to the ProxyServer proxy.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyPort";
		// "80" matches connect's ProxyPort default.
		value = safeInfo.getProperty("proxyport", "80").toString();
		description = "The TCP port the ProxyServer proxy is running on.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxySSLType";
		value = safeInfo.getProperty("proxyssltype", "AUTO").toString();
		description = "The SSL type to use when connecting to the ProxyServer proxy.";
		// Four choices, with "AUTO" as the default, as in connect.
		values = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "ProxyExceptions";
		// Empty default, as in connect.
		value = safeInfo.getProperty("proxyexceptions", "").toString();
		description = "A semicolon separated list of hosts or IPs that are exempt from connecting through the ProxyServer .";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Location";
		// The path matches connect's Location default.
		value = safeInfo.getProperty("location", "%APPDATA%\\CData\\Salesforce Data Provider\\Schema").toString();
		description = "A path to the directory that contains the schema files defining tables, views, and stored procedures.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Tables";
		// Empty default, as in connect; Views below is the same.
		value = safeInfo.getProperty("tables", "").toString();
		description = "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "Views";
		value = safeInfo.getProperty("views", "").toString();
		description = "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SSOLoginUrl";
		// Empty default, as in connect, as are the two SSO entries that follow.
		value = safeInfo.getProperty("ssologinurl", "").toString();
		description = "The identity provider's login URL.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SSOProperties";
		value = safeInfo.getProperty("ssoproperties", "").toString();
		description = "Additional properties required to connect to the identity provider in a semicolon-separated list.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		infoList.add(propTable.get(name.toLowerCase()));
		name = "SSOTokenUrl";
		value = safeInfo.getProperty("ssotokenurl", "").toString();
		description = "The Salesforce OAuth 2.0 token endpoint for the identity provider.";
		values = "".split(",");
		required = false;
		if (propTable.containsKey(name.toLowerCase())) {
			((PropertyEntry) propTable.get(name.toLowerCase())).description = description;
			((PropertyEntry) propTable.get(name.toLowerCase())).name = name;
			((PropertyEntry) propTable.get(name.toLowerCase())).required = required;
			((PropertyEntry) propTable.get(name.toLowerCase())).choices = (values.length == 1 ? null : values);
		} else {
			propTable.put(name.toLowerCase(), new PropertyEntry(name, value, required, description, (values.length == 1 ? null : values)));
		}
		// This is the last fixed entry; from here on the result is built from infoList alone.
		infoList.add(propTable.get(name.toLowerCase()));

		// Entries are converted in infoList order, so the array follows the order of the blocks
		// above.
		ArrayList<DriverPropertyInfo> list = new ArrayList<DriverPropertyInfo>();

		for (int i = 0; i < infoList.size(); i++) {
			PropertyEntry prop = (PropertyEntry) infoList.get(i);
			String propName = prop.name;
			// User and Password are reported with a trailing space
			if (propName.equalsIgnoreCase("user")) {
				// The match ignores case, so for example "User" becomes "User " and "Password"
				// becomes "Password ".
				propName += " ";
			} else if (propName.equalsIgnoreCase("password")) {
				propName += " ";
			}
			// createPropertyInfo copies the fields into a new DriverPropertyInfo; the entry
			// objects themselves are not returned.
			DriverPropertyInfo p = createPropertyInfo(propName, prop.value, prop.required, prop.description, prop.choices);
			list.add(p);
		}

		// Passing a zero-length array lets toArray allocate a result sized to the list.
		return list.toArray(new DriverPropertyInfo[0]);
	}

	/**
	 * Builds the scheme-path result directly from a property set. Each property reports its
	 * default value, is required only when getRequired returns exactly "true", and has choices
	 * only when its choice string contains a comma.
	 */
	private DriverPropertyInfo[] toDriverPropertyInfo(ConnectionPropertiesBase cp) {
		ArrayList<DriverPropertyInfo> list = new ArrayList<DriverPropertyInfo>();
		while (cp.next() != null) {
			// For example, a choice string "A,B" splits into two values, while "A" alone or an
			// empty string gives null. This follows the same one-value rule as the fixed blocks.
			list.add(createPropertyInfo(cp.getName(), cp.getDefaultValue(), cp.getRequired().equals("true"), cp.getDescription(),
					(cp.getChoices().indexOf(",") > -1 ? cp.getChoices().split(",") : null)));
		}
		return list.toArray(new DriverPropertyInfo[list.size()]);
	}

	private static void setConfigValue(ConfigurableObject conn, String configName, Properties info, String key, String defaultValue) {
		Object obj = info.get(key);

		if (obj instanceof InputStream) {
			conn.setValue(configName, obj);
		} else {
			conn.setValue(configName, (info.containsKey(key) ? info.get(key).toString() : defaultValue));
		}
	}

	/**
	 * Copies one caller value into the settings table under key. The order of choice is an
	 * InputStream as it is, then any other present value as its String, then the default. A null
	 * default with no caller value adds nothing; for example, ("Timeout", "timeout", "60") stores
	 * "timeout" -> "60" unless the caller gave timeout.
	 */
	private static void putPropertyOrDefault(Hashtable conn, String configName, Properties info, String key, String defaultValue) {
		Object obj = info.get(key);

		// The InputStream test comes first, so a stream value is stored as an object and not
		// turned into text by toString.
		if (obj instanceof InputStream) {
			conn.put(key, obj);
		} else if (info.containsKey(key)) {
			// A Properties object, being a Hashtable, cannot hold null values, so a present key
			// always has a non-null obj here.
			conn.put(key, obj.toString());
		} else if (defaultValue != null) {
			conn.put(key, defaultValue);
		}
	}

	/**
	 * Stores a value already known to be present: an InputStream as it is, anything else as its
	 * toString. connect calls it only with a value it has just put into infoCaseInsensitive, which
	 * cannot be null.
	 */
	private static void putValue(Hashtable conn, String key, Object obj) {
		if (obj instanceof InputStream) {
			conn.put(key, obj);
		} else {
			conn.put(key, obj.toString());
		}
	}

	/**
	 * Fills a DriverPropertyInfo field by field. A null value stays null, and choices may be null
	 * when a property has no fixed list.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required,
			String description, String[] choices) {
		DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
		dpi.value = (value == null ? null : value.toString());
		dpi.required = required;
		dpi.description = description;
		dpi.choices = choices;
		return dpi;
	}

	/**
	 * Reports false, so callers cannot assume full JDBC compliance from this driver.
	 */
	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	/**
	 * Throws the declared SQLFeatureNotSupportedException on every call.
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Not supported yet.");
	}

	/**
	 * Builds a fresh table of driver facts read from DriverMetadata under fixed keys, plus the
	 * current PreferredCacheOptions setting. Hashtable rejects null values, so every lookup must
	 * return non-null, or put throws NullPointerException.
	 */
	public static Hashtable getInformation(String configstring) {
		Hashtable ht = new Hashtable();

		ht.put("Product", DriverMetadata.getInfo("Product"));
		ht.put("Version", DriverMetadata.getInfo("Version"));
		ht.put("Datasource", DriverMetadata.getInfo("Datasource"));
		ht.put("NodeId", DriverMetadata.getInfo("NodeId"));
		ht.put("HelpURL", DriverMetadata.getInfo("HelpURL"));
		ht.put("License", DriverMetadata.getInfo("License"));
		ht.put("Location", DriverMetadata.getInfo("Location"));
		ht.put("Environment", DriverMetadata.getInfo("Environment"));
		ht.put("DataSyncVersion", DriverMetadata.getInfo("DataSyncVersion"));
		ht.put("DataSyncCategory", DriverMetadata.getInfo("DataSyncCategory"));

		ht.put("AppCfg", DriverMetadata.getInfo("AppCfg"));

		// The key is the setting's name as toString returns it. The value is read from
		// SettingsStore.current at call time, so two calls can differ if that setting changes in
		// between.
		ht.put(SettingName.PreferredCacheOptions.toString(), SettingsStore.current.get(SettingName.PreferredCacheOptions));
		return ht;
	}

	/**
	 * Lists the named provider's properties as rows of twelve strings, in the order moveNext(1)
	 * yields them. The columns are name, type, default, choices, description, required,
	 * visibility, display name, category, alias, data format and notes. Choices and required stay
	 * as raw text here, unlike toDriverPropertyInfo, which splits and parses them.
	 */
	public static List<String[]> getPropertyInfo(String provider, boolean isPlugin) {
		ConnectionPropertiesBase cp = ConnectionPropertiesFactory.create(provider);
		List<String[]> output = new ArrayList<String[]>();
		String[] values = null;
		while (cp.moveNext(1) != null) {
			// A new array for each row, so the rows added to output never share storage.
			values = new String[12];
			values[0] = cp.getName();
			values[1] = cp.getType();
			values[2] = cp.getDefaultValue();
			values[3] = cp.getChoices();
			values[4] = cp.getDescription();
			values[5] = cp.getRequired();
			values[6] = cp.getVisibility();
			values[7] = cp.getDisplayName();
			values[8] = cp.getCategory();
			values[9] = cp.getAlias();
			values[10] = cp.getDataFormat();
			values[11] = cp.getNotes();
			output.add(values);
		}
		return output;
	}

	/**
	 * Mutable holder used only while getPropertyInfo builds its result. Its public fields are
	 * rewritten in place when a URL setting matches a fixed property, so the entry in propTable
	 * and the one in infoList stay the same object.
	 */
	private class PropertyEntry {

		public String name;
		public String value;
		public boolean required;
		public String description;
		/**
		 * Null when the property has no fixed list of values; getPropertyInfo maps a one-element
		 * split to null.
		 */
		public String[] choices;

		public PropertyEntry(String name, String value, boolean required, String description, String[] choices) {
			this.name = name;
			this.value = value;
			this.required = required;
			this.description = description;
			this.choices = choices;
		}
	}
}
