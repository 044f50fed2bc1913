/*
 * Groups lowercase string keys for login details, auth method, roles, several auth token names,
 * script, method and IP address. It also holds keys for allowed users, roles and methods, an allow
 * flag, and error message and code.
 */
package ValreTor;

/**
 * Keys for authentication and request settings.
 */
class ConnectionKeys
{
	/**
	 * Every field is static but not final. Each holds one shared value that any code in the
	 * package can reassign at run time.
	 */
	public static String userKey = "user";
	public static String passwordKey = "password";
	public static String authMethodKey = "authmethod";
	public static String rolesKey = "roles";
	public static String authTokenKey = "authtoken";
	/**
	 * These three prefixed token keys sit beside the plain authtoken key above.
	 */
	public static String cdataAuthTokenKey = "x-cdata-authtoken";
	public static String rssbusAuthTokenKey = "x-rssbus-authtoken";
	public static String arcesbAuthTokenKey = "x-arcesb-authtoken";
	public static String scriptKey = "script";
	public static String methodKey = "method";
	public static String ipAddressKey = "ipaddress";
	public static String authTokenFromUrlKey = "authtokenfromurl";
	public static String allowedUsersKey = "allowedusers";
	public static String allowedRolesKey = "allowedroles";
	public static String allowedMethodsKey = "allowedmethods";
	public static String allowKey = "allow";
	public static String errorMessageKey = "errormessage";
	public static String errorCodeKey = "errorcode";
}
