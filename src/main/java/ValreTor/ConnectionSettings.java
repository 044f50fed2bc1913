/*
 * Holds the credentials and endpoints for a connection together with a list of option strings, all
 * fixed at construction. Options are looked up by name through OptionUtil, and the copy methods
 * build new instances. withValues swaps every value but the options, withResolvedOptions keeps the
 * values and replaces the options with their resolved form, and clone copies everything. The
 * options list is passed by reference in withValues and clone, so those copies share it.
 */
package ValreTor;

import java.util.Hashtable;
import java.util.List;

public final class ConnectionSettings implements OptionSource {

    private final String serverUrl;
    private final String sessionId;
    private final String loginUrl;
    private final String userName;
    private final String password;
    private final boolean sslEnabled;
    private final List<String> options;


    /**
     * Shorter form that sets sslEnabled to false; in the full constructor sslEnabled comes before
     * password.
     */
    public ConnectionSettings(
            final String serverUrl,
            final String sessionId,
            final String loginUrl,
            final String userName,
            final String password,
            final List<String> options) {
        this(serverUrl, sessionId, loginUrl, userName, false, password, options);
    }

    public ConnectionSettings(
            final String serverUrl,
            final String sessionId,
            final String loginUrl,
            final String userName,
            final boolean sslEnabled,
            final String password,
            final List<String> options) {

        this.serverUrl = serverUrl;
        this.sessionId = sessionId;
        this.loginUrl = loginUrl;
        this.userName = userName;
        this.sslEnabled = sslEnabled;
        this.password = password;
        this.options = options;
    }

    /**
     * Keeps only the options of sourceConnection; every other value comes from the arguments, so
     * passing null there yields a null field.
     */
    public static ConnectionSettings withValues(
            final ConnectionSettings sourceConnection,
            final String serverUrl,
            final String sessionId,
            final String loginUrl,
            final String userName,
            final boolean sslEnabled,
            final String password)
    {
        return new ConnectionSettings(
                serverUrl,
                sessionId,
                loginUrl,
                userName,
                sslEnabled,
                password,
                sourceConnection.options);
    }

    /**
     * The options are passed with connectionProperties to OptionUtil.resolve, and its result
     * becomes the new list; the source instance is unchanged.
     */
    public static ConnectionSettings withResolvedOptions(
            final ConnectionSettings sourceConnection,
            final Hashtable connectionProperties
        ) {

        return new ConnectionSettings(
            sourceConnection.serverUrl,
            sourceConnection.sessionId,
            sourceConnection.loginUrl,
            sourceConnection.userName,
            sourceConnection.sslEnabled,
            sourceConnection.password,
            OptionUtil.resolve(sourceConnection.options, connectionProperties));
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public String getPassword() {
        return password;
    }


    @Override
    public String getOption(final String name) {
        // Delegates the lookup to OptionUtil.find over the stored list.
        return OptionUtil.find(options, name);
    }

    @Override
    public String[] getOptionNames() {
        return OptionUtil.names(options);
    }


    @Override
    public ConnectionSettings clone() {
        return new ConnectionSettings(serverUrl, sessionId, loginUrl, userName, sslEnabled, password, options);
    }

}
