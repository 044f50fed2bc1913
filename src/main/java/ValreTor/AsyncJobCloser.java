/*
 * Closes an asynchronous bulk job over HTTP. The constructor derives the job's endpoint from a
 * SOAP server URL and prepares a request that carries the session header. closeJob posts a jobInfo
 * document whose state is Closed and reads the reply. buildJobKey joins a handler's job parameters
 * into one pipe-separated key.
 */
package ValreTor;

public class AsyncJobCloser implements ClosableJob {
    public final String jobId;
    private HttpRequest client;
    
    public AsyncJobCloser(ServiceContext serviceContext, String serverUrl, 
            String sessionId, String jobId) throws ChannelException{
        this.jobId = jobId;
        client = new HttpRequest(serviceContext.getConnectionSettings());
        
        // The server URL must contain both "/Soap/" and "/c/", or substring throws. Example:
        // ".../services/Soap/c/V/x" becomes ".../services/async/V/job/" plus jobId; the part
        // between "/c/" and the last slash becomes the version segment.
        String asyncServerUrl = serverUrl.substring(0, serverUrl.indexOf("/Soap/")) 
                + "/async/" +
                serverUrl.substring(serverUrl.indexOf("/c/")+3,serverUrl.lastIndexOf("/")) +
                "/job/" + jobId;
        client.setContentType("application/xml; charset=UTF-8");
        client.setHeader("X-SFDC-Session", sessionId);
        client.setUrl(asyncServerUrl);
    }
    
    @Override
    public void closeJob() throws Exception{
        HttpConnection connection = new HttpConnection(client);
        String jobInfoXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
        "<jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">" +
        "<state>Closed</state></jobInfo>";
        try {
            // Only ChannelException is swallowed; other failures from post or read propagate, and
            // the finally block closes the connection either way.
            connection.post(jobInfoXml);
            AsyncJobResponse asyncServiceResult = new AsyncJobResponse();
            asyncServiceResult.read(connection);
        }
        catch(ChannelException hre){
            // failing to close the job is ignored
            return;
        }
        finally{
            connection.close();
        }
    }
    
    public static String buildJobKey(ResultHandler2 crm) throws ChannelException{
        // Action is lower-cased and a null external id column becomes an empty field, so the key
        // keeps five fields; any other null parameter is concatenated as "null".
        return crm.getParameter("action").toLowerCase() + "|" + 
                    crm.getParameter("objectname") + "|" +
                    StringUtil.defaultIfNull(crm.getParameter(
                            "externalidcolumn"), "") + "|" +
                    crm.getParameter("concurrencymode") + "|" +
                    crm.getParameter("contenttype");
    }
}
