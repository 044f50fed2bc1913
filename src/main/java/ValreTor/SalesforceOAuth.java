/*
 * Runs a Salesforce OAuth 2.0 authorization and turns its result into one output row. execute
 * builds an OAuthClient from the context inputs, chooses the token and authorization endpoints
 * from the login URL, and runs OAuthFlow in web or app mode. It then copies every returned
 * parameter to the outputs and hands over to outputSession. outputSession uses the access token to
 * read the identity response, find the enterprise SOAP endpoint and call getUserInfo for the
 * session length, then pushes the row. Grant failures may be rewritten into JSON error messages;
 * failures in the user-info step are only logged.
 */
package ValreTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SalesforceOAuth implements Operation {

    /**
     * The {0} placeholder is replaced with the OAuth access token by StringUtil.format in
     * outputSession, so the access token is sent as the SOAP session id. The getUserInfo body
     * takes no arguments.
     */
    final private String soapEnvelopeTemplate =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
            " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<SOAP-ENV:Header>" + "<SessionHeader xmlns=\"urn:enterprise.soap.sforce.com\">" +
            "<sessionId>{0}</sessionId>" + "</SessionHeader>" + "</SOAP-ENV:Header>" +
            "<SOAP-ENV:Body>" + "<getUserInfo xmlns=\"urn:enterprise.soap.sforce.com\">" +
            "</getUserInfo>" + "</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>";

    /**
     * Describes the operation's inputs as an XML info string. The api_version default of 29.0 and
     * the authmode default of APP match the fallbacks that execute and outputSession apply when
     * those inputs are empty.
     */
    @Override
    public String getInfo() {
        return
            "<rsb:info desc='Authenticate to Salesforce service. Gets the XAuth Token and Secret key associated with the User and Password provided.'>"
                + "<ns prefix='sf' name='http://www.vendor.example/ns?"
                + "SfOps" 
                + "/v1/'/>"
                // General Settings
                + "<input name='callbackurl' desc='The callback url of the salesforce app, this must match the "
                + "value in the Callback URL field in the remote access application definition exactly.'/>"
                + "<input name='oauth_client_id'     desc='The consumer key for your salesforce app.' required='true'/>"
                + "<input name='oauth_client_secret' desc='The consumer secret key for your salesforce app.' required='true'/>"
                + "<input name='scope'           desc='The specific permissions request from the user. Refer to: http://help.salesforce.com/help/doc/en/remoteaccess_oauth_scopes.htm'/>"
                + "<input name='state'           desc='Any value that you wish to be sent with the callback.'/>"
                + "<input name='api_version'     desc='The version of salesforce api.' default='29.0'/>"
                + "<input name='verifier'        desc='The verifier code.'/>"
                + "<input name='authmode'        desc='The mode to get auth request.' values='APP,WEB' def='APP'/>"
                + "<input name='sessiontimeout'  desc='The Session Timeout defined in the salesforce Security Controls in minutes.' values='15,30,60,120,240,480,720' default='120' />"
                // Client Settings
                + "<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. "
                + "Zero (0) means no timeout.' default='60' />"
                // Proxy Settings
                + "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />"
                + "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"
                + "<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />"
                + "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />"
                + "<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />"
                + "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />"
                + "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
                + "<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"
                // Firewall Settings
                + "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />"
                + "<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />"
                + "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />"
                + "<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />"
                + "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
                // SSL Settings
                + "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
                // Logging
                + "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>"
                + "</rsb:info>";
    }

    @Override
    public void execute(ServiceContext context) throws ChannelException {
        String url = context.getInput("loginurl");
        OAuthClient oauthClient = OAuthClient.create(context);
        oauthClient.setClientId(context.getInput("oauth_client_id"));
        oauthClient.setClientSecret(context.getInput("oauth_client_secret"));
        // The OAuth version is fixed at 2.0 whatever the inputs say.
        oauthClient.setVersion("2.0");
        final String grantType = context.getInput("GrantType");
        // When GrantType is empty, setGrantType is not called and the client keeps whatever grant
        // type it already had.
        if (!StringUtil.isNullOrEmpty(grantType)) {
            oauthClient.setGrantType(grantType);
        }

        // Only a login URL containing "test.salesforce.com" (in any case) selects the test
        // endpoints. Any other URL gives its own host; an empty URL uses login.salesforce.com.
        if (!StringUtil.isNullOrEmpty(url) && url.toLowerCase().contains("test.salesforce.com")) {
            oauthClient.setTokenUrl("https://test.salesforce.com/services/oauth2/token");
            oauthClient.setAuthorizationUrl("https://test.salesforce.com/services/oauth2/authorize");
        } else {
            oauthClient.setTokenUrl(OAuthClient.host(url) + "/services/oauth2/token");
            oauthClient.setAuthorizationUrl(OAuthClient.host(url) + "/services/oauth2/authorize");
        }

        oauthClient.setSuccessMessage("Salesforce Authorization Successful!");
        oauthClient.setFailureMessage("Salesforce Authorization Failed!");

        // For the password grant, the client id and secret are also placed in the extra
        // parameters. equalsIgnoreCase returns false on a null grantType, so a missing input skips
        // this block.
        if("password".equalsIgnoreCase(grantType)) {
            Hashtable otherOauthParams = new Hashtable();
            otherOauthParams.put("client_id",context.getInput("oauth_client_id"));
            otherOauthParams.put("client_secret",context.getInput("oauth_client_secret"));
            oauthClient.setExtraParams(otherOauthParams);
        }

        // Both branches compare without case, so "APP", "app" and "App" all take the app path. Any
        // other value, for example "DESKTOP", runs no flow at all. The method still goes on to
        // copy the parameters and call outputSession.
        String authMode = StringUtil.ifEmpty(context.getInput("authmode"), "App");      
        try {
            if (authMode.equalsIgnoreCase("web")) {
                OAuthFlow.run(oauthClient, context, true, 0);
            } else if (authMode.equalsIgnoreCase("app")) {
                // Scope and state are written into the client's parameter table before the flow
                // runs, and only in app mode. Empty inputs are skipped, so an earlier value
                // already in the table is not cleared.
                String scope = context.getInput("scope");
                if (!StringUtil.isNullOrEmpty(scope)) {
                    oauthClient.getParams().put("scope", scope);
                }
                String state = context.getInput("state");
                if (!StringUtil.isNullOrEmpty(state)) {
                    oauthClient.getParams().put("state", state);
                }
                OAuthFlow.run(oauthClient, context, true, 1);
            }
        } catch (ChannelException e) {
            // If both the response body and its content type are present, checkErrorResponse may
            // throw a ChannelException with a clearer message. Otherwise the original exception is
            // rethrown unchanged.
            String result = oauthClient.getResponseBody();
            String type = oauthClient.getResponseContentType();
            if (!StringUtil.isNullOrEmpty(result) && !StringUtil.isNullOrEmpty(type)) {
                checkErrorResponse(result, type);
            }
            throw e;
        }
        // Every parameter is output under its own key, except a refresh_token key in any case,
        // which is renamed. For example, "Refresh_Token" becomes "oauthrefreshtoken". Scope and
        // state entries added above are copied out too if they are still present.
        Hashtable oauthProps = oauthClient.getParams();
        Enumeration oauthKeys = oauthProps.keys();
        while (oauthKeys.hasMoreElements()) {
            Object key = oauthKeys.nextElement();
            if (key.toString().toLowerCase().equals("refresh_token")) {
                context.setOutput("oauthrefreshtoken",oauthProps.get(key).toString());
            } else {
                context.setOutput(key.toString(),oauthProps.get(key).toString());
            }
        }
        // This is set after the loop, so it replaces any parameter that was output under the same
        // name.
        context.setOutput("oauthaccesstoken",oauthClient.getAccessToken());
        outputSession(context, oauthClient);
    }

    /**
     * After a grant (this one's, or RefreshSessionOperation's refresh): reads the identity URL and
     * the user info for oauthserverurl and ExpiresIn, then pushes the output row.
     */
    void outputSession(ServiceContext context, OAuthClient oauthClient) throws ChannelException {
        Hashtable oauthProps = oauthClient.getParams();
        String logfile = context.getInput("logfile");
        // The session length in seconds. It stays 7200 when there is no enterprise URL or when any
        // step of the lookup fails.
        int timeout = 7200;
        HttpRequest request = new HttpRequest(context.getSettings());
        // If the parameters hold no "id" entry, String.valueOf gives the text "null" as the URL.
        request.setUrl(String.valueOf(oauthProps.get("id")));
        request.setAuthorization("OAuth " + oauthClient.getAccessToken());
        HttpConnection conn = new HttpConnection(request,false);
        String result = "";
        try {
            HttpRunner processor = new HttpRunner();
            result = processor.get(conn);
            JsonParser jsonPath = new JsonParser();
            jsonPath.setBuildDom(true);
            jsonPath.parse(result);
            // Look up the enterprise SOAP endpoint in the identity response.
            jsonPath.setXPath("/json/urls/enterprise");
            result = jsonPath.getValue();
            if (!StringUtil.isNullOrEmpty(result)) {
                result = unquote(result);

                // An empty api_version falls back to 29.0. For example, ".../c/{version}/..."
                // becomes ".../c/29.0/...".
                String version = context.getInput("api_version");
                if (StringUtil.isNullOrEmpty(version)) {
                    version = "29.0";
                }
                result = result.replace("{version}", version);
                // The output is set before the user-info call, so it is kept even if that call
                // fails later.
                context.setOutput("oauthserverurl", result);

                HttpRequest userInfoRequest = new HttpRequest(context.getSettings());
                userInfoRequest.setUrl(result);
                userInfoRequest.setContentType("text/xml");
                userInfoRequest.setHeader("SOAPAction","urn:enterprise.soap.sforce.com/getUserInfo");
                // conn is reassigned here, so the finally block closes whichever connection was
                // created last.
                conn = new HttpConnection(userInfoRequest, false);
                conn.setPostData(StringUtil.format(soapEnvelopeTemplate, new String[] {oauthClient.getAccessToken()}));

                HttpRunner xmlProcessor = new HttpRunner();
                result = xmlProcessor.post(conn);

                XmlResultParser xmlParser = new XmlResultParser(context);
                xmlParser.setContentType("text/xml; charset=utf-8");
                Hashtable nodeMaps = new Hashtable();
                // Two paths are mapped to names. A SOAP fault string becomes exceptionMessage, and
                // sessionSecondsValid becomes sessionTimeoutSeconds. Each record is read under
                // getUserInfoResponse/result.
                nodeMaps.put("/soapenv:Envelope/soapenv:Body/soapenv:Fault/faultstring", "exceptionMessage");
                nodeMaps.put("/soapenv:Envelope/soapenv:Body/getUserInfoResponse/result/sessionSecondsValid","sessionTimeoutSeconds");
                xmlParser.setMappings(nodeMaps, "/soapenv:Envelope/soapenv:Body/getUserInfoResponse/result", true);
                xmlParser.parse(result);
                ArrayList<ResultHandler2> results = xmlParser.getResults();
                // This exception, and the fault exception below, are both caught by the catch
                // block of this method. They are only logged, and timeout keeps its 7200 default.
                if (results.size() < 1) {
                    throw new ChannelException("Salesforce OAuth", "No results from user info query.");
                }
                ResultHandler2 resultHandler = results.get(0);
                if (!StringUtil.isNullOrEmpty(resultHandler.getValue("exceptionMessage"))) {
                    throw new ChannelException("Salesforce OAuth", resultHandler.getValue("exceptionMessage"));
                } else {
                    // 7200 is passed as the fallback when the value cannot be turned into an int.
                    timeout = StringUtil.toInt(resultHandler.getValue("sessionTimeoutSeconds"), 7200);
                }
            }
        } catch (Exception e) {
            // Any exception is logged at level 3 only when a log file is given, and is never
            // rethrown. The row is still pushed with the current ExpiresIn.
            if (logfile != null) {
                LogWriter.open(logfile).write(3,
                    "Failed get user information for OAuth: " + StringUtil.describe(e));
            }
        } finally {
            conn.close();
        }
        // ExpiresIn is in seconds. pushOutput emits the row that holds all the outputs set so far.
        context.setOutput("ExpiresIn", ""+timeout);
        context.pushOutput();
    }


    /*
    * Throws a ChannelException with the error and its description when the
    * error response is JSON and contains an error message.
    * */
    private static void checkErrorResponse(String errorResponse, String errorContentType) throws ChannelException {
        // Only a JSON error produces a message to throw. An XML error keeps needThrowException
        // true, but its message stays empty, so nothing is thrown. Any other content type also
        // throws nothing, and the caller then rethrows its own exception.
        boolean needThrowException = true;
        String errorMessage = "";

        if (errorContentType.contains("application/json")) {
            JsonParser processor = new JsonParser();
            processor.setBuildDom(true);
            processor.parse(errorResponse);
            processor.setXPath("/json/error");
            errorMessage = unquote(processor.getValue());
            processor.setXPath("/json/error_description");
            // Joins the two fields with " => ". For example, error "invalid_grant" and description
            // "authentication failure" give "invalid_grant => authentication failure". A missing
            // field appears as the text "null" when getValue returns null.
            errorMessage = errorMessage + " => " + unquote(processor.getValue());
        }
        else if (errorContentType.contains("application/xml")) {
            // do nothing for now
        }
        else {
            needThrowException = false;
        }

        if (needThrowException && !StringUtil.isNullOrEmpty(errorMessage)) {
            throw new ChannelException("", errorMessage);
        }
    }

    /**
     * A JSON string value without its surrounding quotes (JsonParser gives it quoted). A bare "" of
     * length 2 is left as is.
     */
    private static String unquote(String value) {
        // A null value is returned as is. For example, "\"abc\"" gives "abc", while a single quote
        // character, or a value with only one surrounding quote, is left unchanged.
        return value != null && value.length() > 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }
}
