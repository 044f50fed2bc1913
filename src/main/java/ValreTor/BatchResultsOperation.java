/*
 * Fetches the list of batches of an asynchronous job and emits one output row per batch. execute
 * logs in, derives the job's batch URL from the server URL, configures an XML request handler with
 * the session ID and XPaths, and runs the request with this object as callback. handleResponse
 * then writes each batch's id and state to the stored context and pushes a row. The context field
 * set in execute is the state handleResponse depends on, so execute must run first.
 */
package ValreTor;

public class BatchResultsOperation extends ProcedureBase implements ServiceOperation, ResultCallback {

	/**
	 * Returns the service metadata markup that declares the accepted inputs, with their defaults
	 * and setting sources, and the outputs; the shared commonInfo markup is appended before the
	 * closing tag.
	 */
	@Override
	public String getDescription() {
		return "<rsb:info desc='Gets the results of the batch.'>"
			+ "<ns prefix='sf' name='http://www.rssbus.com/ns?SfOps/v1/'/>"
			+ "<input name='serverurl' desc='Server URL from the login response. Needed if providing sessionid, otherwise provide loginurl, user and password.' />"
			+ "<input name='loginurl'  desc='URL to the Salesforce server used for logging in. Needed if providing user and password to this call.' default='https://www.salesforce.com/services/Soap/c/21.0' source='sf_loginurl' />"
			+ "<input name='sessionid' desc='Session ID from the login response. If this is unknown, enter your user and password in the respective fields to login.' />"
			+ "<input name='user'      desc='Your Salesforce user name. This is required if no serverurl and sessionid have been provided.' source='sf_user' />"
			+ "<input name='password'  desc='Your Salesforce password. This is required if no serverurl and sessionid have been provided.' source='sf_password' />"
			+ "<input name='accesstoken'  desc='Your Salesforce access token. This can optionally be appended to your password instead of being input separately. It can be obtained via your personal information on salesforce.com.' source='sf_accesstoken'/>"
			+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
			+ "<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>"
			+ "<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />"
			+ "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />"
			+ "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"
			+ "<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />"
			+ "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />"
			+ "<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />"
			+ "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />"
			+ "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
			+ "<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"
			+ "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />"
			+ "<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />"
			+ "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />"
			+ "<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />"
			+ "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
			+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
			+ "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>"
			+ "<input name=internalconfig#     desc='Sets an internal configuration setting.'/>"
			+ "<input name='jobid' desc='The id of the job.' required='true' />"
			+ "<output name='id' desc='The id of the batch.' />"
			+ "<output name='done' desc='Boolean that indicates if all of the records have been returned. If false, the querylocator value can be passed to subsequent calls to &apos;salesforceQueryMore&apos;.' />"
			+ "<output name='querylocator' desc='Server-side query identifier for calls to &apos;salesforceQueryMore&apos;. Use this value for the first call to &apos;salesforceQueryMore&apos;.' />"
			+ "<output name='totalrecords' desc='The total number of records matching the query.' />"
			+ "<output name='*' desc='Further output varies dependent upon the query.' />"
			+ commonInfo + "</rsb:info>";
	}

	@Override
	public void execute(ServiceContext context) throws ChannelException {

		// In debug mode the inputs are logged before login, so they are recorded even when login
		// fails.
		if(StringUtil.isDebug()) StringUtil.logInputs(context,(String[]) null);

		// Stored before the request because handleResponse has no context parameter and writes its
		// outputs through this field.
		this.context = context;
		// Login runs before the URL is built, and the URL reads the inherited serverUrl and
		// sessionId fields.
		login(context);
		
		String jobid = this.context.getParameter("jobid");
		
		StringBuffer url = new StringBuffer();
		url.append(serverUrl.substring(0, serverUrl.indexOf("/Soap/")));
		url.append("/async/");
		url.append(serverUrl.substring(serverUrl.indexOf("/c/")+3, serverUrl.lastIndexOf("/")));
		url.append("/job/");
		url.append(jobid);
		url.append("/batch/");
		
		ResultHandler2 hdlrInput = context.newHandler();
 		StringUtil.copySettings(context.getSettings(),hdlrInput,false);
		
		// The handler carries the batch URL and session ID for the request; the repeat XPath marks
		// each batchInfo element of the batchInfoList reply as the repeating record, and the error
		// XPath names the element read for an error reply.
		hdlrInput.setValue("url", url.toString());
		hdlrInput.setValue("session_id",sessionId);
		hdlrInput.setValue("repeatElementXPath", "/batchInfoList/batchInfo");
		hdlrInput.setValue("errorElementXPath", "/error");
		
		// this is passed as the ResultCallback, so handleResponse receives each parsed record.
		context.runRequest(new XmlRequest(),hdlrInput, this);
 		
	}
	
	@Override
	public void handleResponse(ResultHandler2 hdlrIn) throws ChannelException {
		

		// The id is written under the name "Id", beside the batch's state.
		context.setOutput("Id",hdlrIn.getValue("id"));
		context.setOutput("state",hdlrIn.getValue("state"));
		
		// One row per handled record; the Id and state set above form that row.
		context.pushRow();
		
	}
	
	
	
}
