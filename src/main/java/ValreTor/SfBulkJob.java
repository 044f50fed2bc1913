/*
 * Creates a Salesforce Bulk API job, or reuses one already opened for the same inputs, and writes
 * the job's fields to the context output. describeXml returns the operation's metadata, listing
 * each input with its description and defaults. execute validates the action, looks the job up in
 * the connection's JobCache, and only on a miss logs in through connect, posts a jobInfo XML
 * document to the async job endpoint and parses the reply into outputs. Non-query jobs are then
 * cached under a key built from the input item, so later calls with matching inputs return the
 * cached job id without contacting the server.
 */
package ValreTor;

public class SfBulkJob extends ProcedureBase implements Operation
{
	@Override
	public String describeXml()
	{
		// extraInfoXml is appended just before the closing tag, so inputs shared with other
		// operations follow the ones listed here.
		return
			"<rsb:info " +
					     "desc='Creates a Job for executing bulk requsts Batches against Salesforce on a specific object type." +
					 "'>" +
				"<ns prefix='sf' name='http://www.vendor.example/ns?SfOps/v1/'/>" + 
				"<input name='serverurl' desc='Server URL from the login response. Needed if providing sessionid, otherwise provide loginurl, user and password.' />" +
				"<input name='loginurl'  desc='URL to the Salesforce server used for logging in. Needed if providing user and password to this call.' default='https://www.salesforce.com/services/Soap/c/21.0' source='sf_loginurl' />" +
				"<input name='sessionid' desc='Session ID from the login response. If this is unknown, enter your user and password in the respective fields to login.' />" +
				"<input name='user'      desc='Your Salesforce user name. This is required if no serverurl and sessionid have been provided.' source='sf_user' />" +
				"<input name='password'  desc='Your Salesforce password. This is required if no serverurl and sessionid have been provided.' source='sf_password' />" +
				"<input name='accesstoken'  desc='Your Salesforce access token. This can optionally be appended to your password instead of being input separately. It can be obtained via your personal information on salesforce.com.' source='sf_accesstoken'/>" +
				"<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
				"<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>" +
				"<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />" +
				"<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />" +
				"<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />" +
				"<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />" +
				"<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />" +
				"<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />" +
				"<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />" +
				"<input name='proxy_authtoken'   desc='The proxy authentication token.' />" +
				"<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>" +
				"<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />" +
				"<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />" +
				"<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />" +
				"<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />" +
				"<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>" +
				"<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>" +
				"<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>" +
				"<input name=internalconfig#     desc='Sets an internal configuration setting.'/>" +
				"<input name='objectname' desc='The name of the object. For instance, Account, Contact, Lead, etc.' required='true' />" +
				"<input name='action' desc='The action to be undertaken by the job. Enter either insert, update upsert, or delete.' required='true' />" +
				"<input name='concurrencymode' desc='The concurrency mode for the job. The valid values are: Parallel: Process batches in parallel mode. This is the default value. Serial: Process batches in serial mode. Processing in parallel can cause database contention. When this is severe, the job may fail. If you're experiencing this issue, submit the job with serial concurrency mode. This guarantees that batches are processed one at a time. Note that using this option may significantly increase the processing time for a job.' values='Parallel,Serial' default='Parallel' />" +
				"<input name='externalidcolumn' desc='Specifies the extneral Id column to use if performing an Upsert.' />" +
				"<input name='contenttype' desc='The type of content to use for the batches submitted to Salesforce.' values='XML,CSV,ZIP_XML,ZIP_CSV' default='XML' />" +
				"<output name='done' desc='Boolean that indicates if all of the records have been returned. If false, the querylocator value can be passed to subsequent calls to &apos;salesforceQueryMore&apos;.' />" +
				"<output name='querylocator' desc='Server-side query identifier for calls to &apos;salesforceQueryMore&apos;. Use this value for the first call to &apos;salesforceQueryMore&apos;.' />" +
				"<output name='totalrecords' desc='The total number of records matching the query.' />" +
				"<output name='*' desc='Further output varies dependent upon the query.' />" + 
				extraInfoXml +
			"</rsb:info>";
	}
	
	/********************************************************************************
	 *                                Operation Code
	 ********************************************************************************/
	
	@Override
	public void execute(ServiceContext context) throws ChannelException
	{
		// Inputs are logged only when debug logging is on.
		if(StringUtil.isDebugEnabled()) {
			StringUtil.logInputs(context, null);
		}
		
		// From here ctx and context are the same object; ctx is the one later code and the cached
		// job closer receive.
		this.ctx = context;		
		String objname = ctx.getInput("objectname");
		// Lower-casing lets any capitalization match the checks below; query is accepted even
		// though the description lists only the four write actions.
		String action = ctx.getInput("action").toLowerCase();
		String extIdCol = ctx.getInput("externalidcolumn");
		String extIdData = "";
		if(!StringUtil.isNullOrEmpty(extIdCol)) {
			// The external id column goes into the job XML only when given; it is required for
			// upsert.
			extIdData = "<externalIdFieldName>" + extIdCol + "</externalIdFieldName>";
		}
		
		if(!action.equals("insert") && !action.equals("update") && !action.equals("upsert") && !action.equals("delete") && !action.equals("query")) {
			throw ErrorFactory.create("QueryException", "Invalid action. Action must be either query, insert, update, upsert, or delete.");
		}
		
		if(action.equals("upsert") && StringUtil.isNullOrEmpty(extIdCol)) {
			throw ErrorFactory.create("QueryException", "You must set an ExternalIdColumn to perform an Upsert action.");
		}
		
		// chunksize has no entry in describeXml, yet it is read here and used only for query jobs.
		String chunkSize = ctx.getInput("chunksize");
		String concurrencyMode = ctx.getInput("concurrencymode");		
		String contentType = ctx.getInput("contenttype");
				
		JobCache conn = ((SalesforceConnection)ctx.getObject("connection")).getJobCache();
		// The key is built before the action branch but used only for non-query actions, both for
		// lookup here and for storing the new job at the end.
		String key = AsyncJobCloser.buildJobKey(ctx.getInputItem());
		if(!action.equals("query")) {
			// reuse a job already opened for the same inputs
			AsyncJobCloser jc = (AsyncJobCloser)conn.get(key);
			if(jc != null)
			{
				// A cache hit pushes only the id and returns before connect, so no login or HTTP
				// request happens on this path.
				ctx.setOutput("id", jc.jobId);
				ctx.pushOutput();
				return;
			}
		}
		
		// connect must run before serverUrl and currentSessionId are read below.
		connect(context);
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">");
		sb.append("<operation>").append(action).append("</operation>");
		sb.append("<object>").append(objname).append("</object>");
		sb.append(extIdData);
		sb.append("<concurrencyMode>").append(concurrencyMode).append("</concurrencyMode>");
		sb.append("<contentType>").append(contentType).append("</contentType>");
		sb.append("</jobInfo>");
		
		String soapUrl = serverUrl;
		String sessionId = currentSessionId;		
		// The async URL is built from the SOAP server URL by keeping the part before "/Soap/",
		// then "/async/", then the text between "/c/" and the last slash:
		// "h/services/Soap/c/21.0/x" becomes "h/services/async/21.0/job/".
		String asyncUrl = soapUrl.substring(0, soapUrl.indexOf("/Soap/")) + "/async/" + soapUrl.substring(soapUrl.indexOf("/c/") + "/c/".length(), soapUrl.lastIndexOf("/")) + "/job/";
		
		HttpRequest request = new HttpRequest(context.getInputItem());
		request.setUrl(asyncUrl);
		request.setHttpVersion("1.0");
		request.setContentType("application/xml; charset=UTF-8");		
		// The PK chunking header is added only for query jobs whose chunksize converts to a
		// positive number, with 0 as the fallback, so a missing value sends no header.
		if(action.equals("query") && StringUtil.toInt(chunkSize, 0) > 0) {
			request.addHeader("Sforce-Enable-PKChunking", "chunkSize=" + chunkSize);
		}		
		// The session id from login authenticates the request in place of a SOAP header.
		request.addHeader("X-SFDC-Session", sessionId);
		
		HttpConnection httpConn = new HttpConnection(request);
		
		try
		{		
			try {
				httpConn.post(sb.toString());
			} catch (BulkException e) {
				// the service's error reply is read below (its /error/exceptionMessage)
				if (StringUtil.isEmpty(httpConn.getReplyText())) throw e;
			}
	
			// The reply is read and parsed whether the post succeeded or failed with a reply body.
			ResponseReader parser = new ResponseReader();
			String strResponse = parser.readString(httpConn);
			
			SoapParser soapHandler = new SoapParser();
			soapHandler.parse(strResponse);
			
			String xmlRoot = "/jobInfo";
			String xmlElement = "/jobInfo";			
			
			// Root and element are both /jobInfo, so the single jobInfo element in the reply is
			// mapped onto the output item.
			processResponse(context, soapHandler, xmlRoot, xmlElement, "", false);
		}
		finally
		{
			// The connection is closed even when reading or parsing the reply throws.
			httpConn.close();
		}
		
		// The id written to the output by processResponse is the job id that is cached for reuse.
		String asyncId = ctx.getOutputItem().getValue("id");
		
		if(!action.equals("query")) {
			// The cached closer keeps the server URL, session and job id of this job for later use
			// by other calls.
			conn.put(key, new AsyncJobCloser(ctx, serverUrl, currentSessionId, asyncId));
		}
		
		ctx.pushOutput();
	}
}
