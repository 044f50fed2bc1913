package ValreTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Operation handler for Salesforce bulk queries.
 * A query runs as a job that holds one or more batches.
 */

public class BulkQueryOperation extends ProcedureBase implements ResponseListener, ElementListener, CharacterListener, XmlContentListener, Operation
{
	/**
	 * Filled by the XML callbacks while a batch list is read; cleared at the start of each polling
	 * pass.
	 */
	private List<String> completedBatchIds = new ArrayList();
    private List<String> inProgressBatchIds = new ArrayList();
    /**
     * Batch ids still pending from the previous pass. Empty means any completed batch is accepted.
     */
    private Hashtable<String, String> batchFilter = new Hashtable<String, String>();
    private List<String> resultIds = new ArrayList();
    private String currentBatchId = "";
    private StringBuffer textBuffer = new StringBuffer();
    private ChannelException pendingException = null;
    private BulkClient bulkClient = null;
    private XmlParser xmlParser = null;
    private HashMap columnIndexes = new HashMap();
    private Vector columnNames = new Vector();
    private TextDecoder csvDecoder;
    private HashMap aliasMap = new HashMap();
    /**
     * Set when a new result stream starts, so onRecordEnd skips that batch's header record.
     */
    boolean batchActive = false;
    /**
     * Cleared by onValue on the first accepted value; that also stops the loops in execute.
     */
    boolean reading = true;
    /**
     * Placeholders: {0} query or queryAll, {1} lower-cased object name, {2} concurrency mode.
     */
    private String jobInfoTemplate = "<jobInfo xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\">\r\n  <operation>{0}</operation>\r\n  <object>{1}</object>\r\n  <concurrencyMode>{2}</concurrencyMode>\r\n  <contentType>CSV</contentType>\r\n</jobInfo>";
    /**
     * Standard objects that get PK chunking; custom objects ending in "__c" get it too.
     */
    private static String[] CHUNKABLE_OBJECTS = new String[]{
    	"account","campaign","campaignmember","case","contact","lead","loginhistory",
    	"opportunity","task","user"
	};
    private int batchIndex = 0;

	/**
	 * @return always null.
	 */
	@Override
	public String getOperationName() {
		return(null);
	}
    
    /** Constructs a Salesforce bulk query operation. **/
    public BulkQueryOperation(){
    	// Both parsers call back into this object, which collects batch ids, result ids and CSV
    	// values.
    	xmlParser = new XmlParser(this);
    	csvDecoder = new TextDecoder("utf-8", this);
    }

    /**
	 * Execute the bulk query procedure.  A bulk query is split into a job that contains one or more batches.
	 * @param context Operation context that contains all the parameters required for the operation.
         */
    @Override
    public void 
    execute(OperationContext context)
    	throws ChannelException
    {
	  	// Both checks run before any state is stored or any request is sent.
	  	if (StringUtil.isBlank(context.getParameter("query")))
			throw ExceptionFactory.create("QueryException", 
				"The 'query' input attribute must be specified.", new Object[0]);

		if (StringUtil.isBlank(context.getParameter("loginurl")))
	   		throw ExceptionFactory.create("QueryException", 
				"The 'loginurl' input attribute must be specified.", new Object[0]);

		this.context = context;
		initialize(context);
		String prefix = "/async/";
		String page = "/job/";
		String jobUrl = serverUrl.substring(0, serverUrl.indexOf("/Soap/")) + prefix + serverUrl.substring(serverUrl.indexOf("/c/") + 3, serverUrl.lastIndexOf("/")) + page;

		int interval = StringUtil.parseInt(context.getParameter("BulkPollingInterval"), 500);
		// Minutes to 100 ns ticks, in long arithmetic: the default 25 gives 25 * 60 * 10,000,000 =
		// 15,000,000,000, beyond the int range.
		long timeout = StringUtil.parseInt(context.getParameter("BulkQueryTimeout"), 25) * 60L * 10000000L;
		String urlType = "text/csv; charset=UTF-8";

		boolean useKeepAlive = StringUtil.parseBoolean(context.getParameter("usehttpkeepalive"), false);
		aliasMap = parseAliasMap(context.getParameter("aliasmapping"));

		bulkClient = new BulkClient(null, this);
		HttpRequest req = null;
		boolean pkChunking = false;
		// The page item lives in the state store, so paging carries over between execute calls
		// that share this store.
		StateStore store = (StateStore)context.getAttribute("statestore");
		BulkPageItem item = (BulkPageItem)store.get("bulkpageitem");

		try{
			if (item == null){
				// First call: create the paging state.
				item = new BulkPageItem();
				item.key = context.getKey();
				StringUtil.restoreSession(context.getConnectionProperties(), item.key, true);
				store.put("bulkpageitem", item);
			}

			// A later call reads exactly one queued result URI and returns without touching the
			// job.
			if (item.batchQueue.size() > 0){
				// Skip over all of the job creation and batch creation logic and jump 
                		// right into the result reading code
                		processBatch(item.batchQueue.get(0));
                		item.batchQueue.remove(0);
                		if (pendingException != null)
                			throw pendingException;
                		return;
			}

			String obj = context.getParameter("objectname").toLowerCase();
            		pkChunking = obj.endsWith("__c");
            		if (!pkChunking){
                		for (int i = 0; i < CHUNKABLE_OBJECTS.length; i++){
                    			if (CHUNKABLE_OBJECTS[i].equals(obj)){
                        			pkChunking = true;
                        			break;
                    			}
                		}
            		}
            		// Chunking, when the object qualifies, can still be switched off with
            		// bulkQuerySupportsChunking, which defaults to true.
            		if (pkChunking)
                		pkChunking = StringUtil.parseBoolean(context.getParameter("bulkQuerySupportsChunking"), true);

			req = createRequest(pkChunking, jobUrl, "application/xml; charset=UTF-8", context.getConnectionProperties());
			HttpConnection conn = new HttpConnection(req, useKeepAlive);
			String jobNamespace = null;
            		// Batches still pending from an earlier call reuse that job; otherwise a new
            		// job and a single batch are created.
            		if (item.batchIds.size() > 0){
                		// Create a namespace to locate subsequent jobs for checking on pending batches
                		jobNamespace = jobUrl + item.jobId;

            		}
            		else{
                		// Archive mode or filters on deleted/archived records need queryAll.
                		String query = context.getParameter("query").toLowerCase();
                		boolean archive = StringUtil.parseBoolean(context.getParameter("ArchiveMode"), false);
                		// The match is on the lower-cased query with this exact spacing, so
                		// "isdeleted=true" still uses query.
                		String queryType = !archive && !query.contains("isdeleted = true") && !query.contains("isarchived = true") ? "query" : "queryAll";

            			
                		ResultParser parser = new ResultParser();
				try{
					bulkClient.setStreaming(true);
					String concurrencyMode = StringUtil.defaultIfBlank(context.getParameter("BulkAPIConcurrencyMode"), "Serial");
					// Only "parallel", in any case, is normalized; other values go to the server
					// as given.
					if (concurrencyMode.toLowerCase().equals("parallel"))
						concurrencyMode = "Parallel";

					String jobRequestXml = StringUtil.format(jobInfoTemplate, new String[]{queryType, obj, concurrencyMode});
					conn.write(jobRequestXml);
					bulkClient.send(parser.buildRequest(conn));

					bulkClient.selectPath("/jobInfo/id");
    					item.jobId = bulkClient.getValue();
				}
				catch (Exception ex){
					// Any failure here, including reading the error response, ends in a QueryBulk
					// ChannelException.
					try{
						bulkClient.reset();
		        			bulkClient.send(parser.errorRequest());
		        			bulkClient.selectPath("/error/exceptionMessage");
                    				throw new ChannelException("QueryBulk", "Failed to create job: " + bulkClient.getValue());
					}
					catch (Exception ex2){
                    				throw new ChannelException("QueryBulk", "Failed to create job: " + StringUtil.errorMessage(ex) + ": " + StringUtil.errorMessage(ex2));
                			}
				}
				finally{
					conn.close();
				}

                		jobNamespace = jobUrl + item.jobId;

				try{
					// The batch body is the query as given, not the lower-cased copy used above.
					req = createRequest(pkChunking, jobNamespace + "/batch/", urlType, context.getConnectionProperties());
					conn = new HttpConnection(req, useKeepAlive);
					String soql = context.getParameter("query");
					conn.write(soql);
					parser.buildRequest(conn);
				}
				catch (Exception ex){
					throw new ChannelException("QueryBulk", "Failed to create batch: " + StringUtil.errorMessage(ex));
				}
				finally{
					conn.close();
				}

            		}

			do{
                		// Per-pass state is reset; the filter then holds only the batches left
                		// pending by the previous pass.
                		batchFilter.clear();
                		completedBatchIds.clear();
                		inProgressBatchIds.clear();
                		if (item.batchIds.size() > 0){
                    			for (String batchId : item.batchIds){
                        			batchFilter.put(batchId, "");

					}

                		}
                		// Blocks until a new batch completes, all batches complete, or the timeout
                		// throws.
                		pollJobUntilDone(jobNamespace, item.processedCount, interval, timeout);
                		resultIds = new ArrayList();
                		collectResults(jobNamespace, item);
                		int index = 0;

				// Drains queued result URIs from the front until the queue is empty or reading
				// turns false.
				while (reading == true && index < item.batchQueue.size()){
                    			// Process the first batch in the queue
                    			processBatch(item.batchQueue.get(0));
                    			item.batchQueue.remove(0);
                		}

			}while (reading == true && item.batchIds.size() > 0);

			// Callback errors are only recorded while parsing; they surface here, after the loops.
			if (pendingException != null)
			{
				throw pendingException;
			}
        }
        finally
        {
			// Runs even when an exception is propagating. The job is closed only once nothing is
			// pending or queued, so later calls can still read its results.
			if (item.batchIds.size() == 0 && item.batchQueue.size() == 0 && !StringUtil.isBlank(item.jobId))
            		{
				closeJob(item.jobId);
			}
		}
    }

    private void collectResults(String jobNamespace, BulkPageItem item)
    	throws ChannelException
    {
    	bulkClient.reset();
	bulkClient.setStreaming(false);
	bulkClient.setListener(this);
	HttpRequest req = createRequest(false, jobNamespace + "/batch/", null, context.getConnectionProperties());
	boolean useKeepAlive = StringUtil.parseBoolean(context.getParameter("usehttpkeepalive"), false);
	HttpConnection conn = new HttpConnection(req, useKeepAlive);
	ResultParser parser = new ResultParser();
	bulkClient.send(parser.readResponse(conn));
	// processedCount counts completed batches; pollJobUntilDone compares it against the job's
	// completed total.
	item.processedCount += completedBatchIds.size();

	for(String batchId : completedBatchIds){
	    // Cleared per batch so each result URI is filed under its own batch.
	    resultIds.clear();
	    fetchResult(jobNamespace, batchId);
	    for(String resultId : resultIds)
		item.batchQueue.add(jobNamespace + "/batch/" + batchId + "/result/" + resultId);

	}
	// Only in-progress or queued batches stay pending; they drive the next pass and the next call.
	item.batchIds.clear();
			
	for(String batchId : inProgressBatchIds)
	    item.batchIds.add(batchId);
    }

    private void fetchResult(String jobNamespace, String batchId) throws ChannelException{
	bulkClient.reset();
	bulkClient.setStreaming(false);
	bulkClient.setListener(this);
	boolean useKeepAlive = StringUtil.parseBoolean(context.getParameter("usehttpkeepalive"), false);
	HttpRequest req = createRequest(false, jobNamespace + "/batch/" + batchId + "/result/", null, context.getConnectionProperties());
	HttpConnection conn = new HttpConnection(req, useKeepAlive);
	ResultParser parser = new ResultParser();

	try {
	    bulkClient.send(parser.readResponse(conn));
	}
	finally
	{
	    conn.close();
	}
    }

    private void processBatch(String uri) throws ChannelException{
	boolean useKeepAlive = StringUtil.parseBoolean(context.getParameter("usehttpkeepalive"), false);
	HttpRequest req = createRequest(false, uri, null, context.getConnectionProperties());
	HttpConnection conn = new HttpConnection(req, useKeepAlive);
	conn.setHandler(this);

	try
	{
	    batchActive = true;
	    // batchActive marks the start of a result stream; onRecordEnd relies on it.
	    batchIndex = 0;
	    conn.parse();
	}
	finally{
	    conn.close();
	}
    }

    /** Polls for the completion of a job until a timeout occurs.
     * @param jobNamespace Used to generate the URL to check for completion.
     * @param itemCount How many items have already been retrieved.
     * @param pollInterval The period to delay between polls.
     * @param timeout Time to wait, in ticks, before throwing a QueryException to kill the query.
     * @throws ChannelException
     */
    private void 
    pollJobUntilDone(String jobNamespace, int itemCount, int pollInterval, long timeout) 
    	throws ChannelException
    {
    	boolean done = false;
	bulkClient.setStreaming(true);
	HttpRequest req = createRequest(false, jobNamespace, null, context.getConnectionProperties());
	boolean useKeepAlive = StringUtil.parseBoolean(context.getParameter("usehttpkeepalive"), false);
	// Start time, in ticks like the timeout.
	long timeoutMs = DateFormatter.now().toTicks();
		
	while (!done){
	    // Checked before every poll; exceeding the timeout throws a QueryException.
	    long elapsed = DateFormatter.now().toTicks() - timeoutMs;
	    if (elapsed > timeout)
		throw ExceptionFactory.create("QueryException", "Bulk query timeout expired.", new Object[0]);

	    HttpConnection conn = new HttpConnection(req, useKeepAlive);	
	    ResultParser parser = new ResultParser();
	    bulkClient.reset();
	    bulkClient.send(parser.readResponse(conn));
	    parser.finish();
	    bulkClient.selectPath("/jobInfo/state");
	    if (bulkClient.getValue().equals("InProgress"))
				continue;

	    bulkClient.selectPath("/jobInfo/numberBatchesCompleted");
	    int numCompleted = StringUtil.parseInt(bulkClient.getValue(), 0);
	    bulkClient.selectPath("/jobInfo/numberBatchesFailed");
	    int numFailed = StringUtil.parseInt(bulkClient.getValue(), 0);
	    bulkClient.selectPath("/jobInfo/numberBatchesTotal");
	    int totalBatches = StringUtil.parseInt(bulkClient.getValue(), 0);
	    // Any failed batch aborts the whole query with the first failed batch's state message,
	    // read from the job's batch list.
	    if (numFailed > 0)
		throw new ChannelException("QueryBulk", batchFailure(new ResultParser().readResponse(
			new HttpConnection(createRequest(false, jobNamespace + "/batch/", null, context.getConnectionProperties()), useKeepAlive))));

	    // Example with itemCount 2: 3 of 5 completed ends the wait, 2 of 5 pauses and polls again.
	    if (numCompleted > itemCount || numCompleted == totalBatches)
			done = true;
	    else if (itemCount > totalBatches){
		String logFileName = context.getParameter("logfile");
		if (!StringUtil.isBlank(logFileName)){
		    LogWriter writer = LogRegistry.getLogger(logFileName);
		    writer.log(3, "Completed batches exceeds total: " + itemCount + "/" + totalBatches);
		}
		done = true;

	    }
	    else
		pause(pollInterval);

	}
    }

    private void closeJob(String jobId)
    	throws ChannelException
    {
    	// A failure to close is only logged, so it never replaces an exception already propagating
    	// from execute.
    	if (!StringUtil.isBlank(jobId)){
			String logFileName = context.getParameter("logfile");
			try{
				terminateJob(jobId);
			}
			catch (Exception ex){
				if (!StringUtil.isBlank(logFileName)){
					LogWriter writer = LogRegistry.getLogger(logFileName);
	    			writer.log(3, "Failed to close job: " + StringUtil.errorMessage(ex));
				}
			}
		}
    }

    /**
	 * Finds the state message of the first failed batch within the specified job.
	 * @param text The batch information of the job.
	 * @return The state message of the failed batch or an empty string.
     */
    private String 
    batchFailure(String text)
    	throws ChannelException
    {
    	// Stays empty when no batch is marked failed; a parse error yields "Batch failed." with
    	// its message.
    	String failedBatch = "";

		try{
    		bulkClient.reset();
    		bulkClient.setStreaming(true);
    		bulkClient.send(text);
            bulkClient.selectPath("/");

			// Indexes are 1-based; the root is reselected after each check because selections are
			// relative.
			for (int i = 1; i <= bulkClient.getNodeCount(); i++){
	            bulkClient.selectPath("batchInfo[" + i + "]/state/");
	            if (bulkClient.getValue().toLowerCase().equals("failed")){
	                bulkClient.selectPath("../stateMessage/");
	                failedBatch = bulkClient.getValue();
	                break;
	            }
	            //reselect for the next resource id
	            bulkClient.selectPath("/");
			}
		}
		catch (Exception ex){
			failedBatch = "Batch failed. " + StringUtil.errorMessage(ex);
		}

		return failedBatch;
	}

    /**
     * Parses a string argument containing field alias name mappings into a map. Entries are separated by
     * semicolons (;) and each entry consists of the original name followed by the equal sign character (=)
     * and the new name. The original names are stored in lower case.
     *
     * Example: aliasMapping=New Date=NewDate; Amount $=Amount
     *  
     * @param text The string to be parsed.
     * @return The string entries represented as a map of key-value pairs.
     */
	private HashMap parseAliasMap(String text){
		HashMap aliases = new HashMap();

		if (!StringUtil.isBlank(text)){
			// Break the string up by semicolons first
			String[] pairStrings = StringUtil.split(text, true, ";");
			for (String element: pairStrings){
				String[] pair = StringUtil.split(element, true, "=");
				// Keys are lower-cased to match the lower-cased header lookups in onRecordEnd.
				aliases.put(pair[0].toLowerCase(), pair[1]);
			}
		}
		return aliases;
	}
	
	/**
	 * Wrapper for creating a Request object.
	 * @param pkChunking Whether PK chunking is enabled for the request.
	 * @param namespace The url to connect to.
	 * @param type The value for Content Type.
	 * @param properties The connection properties.
	 * @return A new HttpRequest.
	 * @throws ChannelException 
	 */
	private HttpRequest createRequest(boolean pkChunking, String namespace, String type, Properties2 properties) throws ChannelException{
		HttpRequest req = new HttpRequest(properties);
		req.setUrl(namespace);
		if (!StringUtil.isBlank(type))
			req.setContentType(type);
		// Every request carries the session id header.
		req.setHeader("X-SFDC-Session", sessionId);
		if (pkChunking){
            String chunkSize = context.getParameter("chunkSize");
				// Chunk size comes from the chunksize input (the ChunkSize property), 100000 when
				// blank, giving the header value "chunkSize=100000".
				if (StringUtil.isBlank(chunkSize)){
	                // Default chunk size is 100000
	                chunkSize = "100000";
		    	}
	                
		        req.setHeader("Sforce-Enable-PKChunking", "chunkSize=" + chunkSize);
		}
		return req;
	}

	@Override
	public void onIntText(int eventType, String a)
	{
	}

	@Override
	public void onTextIntText(String a, int b, String c)
	{
	}

	@Override
	public void onValue(String a)
	{
		try
		{
			// The not-found message is dropped only until the first real value arrives; an empty
			// value becomes a null column value.
			if (!reading || !"Records not found for this query".equals(a))
			{
				columnNames.add("".equals(a) ? null : a);
				reading = false;
			}
		}
		catch (Exception ex)
		{
			// Callbacks cannot throw; errors are kept and raised at the end of execute.
			pendingException = new BulkException(ex);
		}
	}

	@Override
	public void onCode(int eventType, String a)
	{
	}

	@Override
	public void onStatus(int status, String text)
	{
	}

	@Override
	public void onPair(String a, String b)
	{
	}

	@Override
	public void onTriple(int a, String b, String c)
	{
	}

	@Override
	public void onFlags(String a, boolean[] flags)
	{
	}

	@Override
	public void onBytes(byte[] a, String b, String c, String d, boolean[] flags)
	{
	}

	@Override
	public void onTextOnly(String a)
	{
	}

	@Override
	public void onAttributes(String a, String b, String c, String d, String e, boolean flag)
	{
	}
	
	// No more columns.
	@Override
	public void onRecordEnd()
	{
		try
		{
			// The first record seen is the header: its names, mapped through aliasMap, become
			// column indexes in order.
			if (columnIndexes.size() == 0)
			{
				for (int i=0; i < columnNames.size(); i++)
				{
					String name=columnNames.get(i).toString();
					if(aliasMap.containsKey(name.toLowerCase()))
						name=aliasMap.get(name.toLowerCase()).toString();
					columnIndexes.put(name, columnIndexes.size());
				}
			}
			else if (!batchActive)
			{
				// Later records are data rows flushed with the column names; the header record of
				// each later batch is skipped because batchActive is still set.
				Properties2 props=context.getResultProperties();

				props.setOverride(true);
				props.setIndexes(columnIndexes);
				props.setNames(columnNames);

				context.flush();
			}

			batchActive = false;
			columnNames = new Vector<String>();
		}
		catch (ChannelException ex)
		{
			pendingException = ex;
		}
	}

	@Override
	public void onCount(int count)
	{
	}

	@Override
	public void onNamedInt(String a, int b, String c)
	{
	}

	@Override
	public void onName(String text)
	{
	}

	@Override
	public void onKeyValue(String a, String b)
	{
	}

	@Override
	public void onEndName(String a)
	{
	}

	@Override
	public void onList(String a, String[] b)
	{
	}

	@Override
	public void onDescribe(String a)
	{
	}

	@Override
	public void onNote(String a)
	{
	}

	@Override
	public void onMark(String a)
	{
	}

	@Override
	public void onAttribute(String a, String b)
	{
	}

	@Override
	public void onLinkedAttribute(String a, String b, String c, boolean flag)
	{
	}

	@Override
	public void onEvent(int eventType)
	{
		if (eventType == 1)
		{
			try
			{
				xmlParser.finish();
			}
			catch (Exception ex)
			{
				pendingException = new ChannelException("QueryBulk", StringUtil.errorMessage(ex));
			}
		}
	}
	
	@Override
	public void onChars(char[] a, int startIn, int len){
		try{
			xmlParser.parse(a, startIn, len);
		}
		catch (Exception ex)
		{
			pendingException = new ChannelException("QueryBulk", StringUtil.errorMessage(ex));
		}
	}

	@Override
	public void
	onCharacters(String text)
	{
		textBuffer.append(text);
	}

	@Override
	public void
	onElementEnd(String namespaceUri, String localName, String qName, boolean emptyElement)
	{
		try
		{
			// Each batch's id element must end before its state element; the state is attributed
			// to the last id seen.
			if(localName.equals("id")){
    			currentBatchId = textBuffer.toString();
    		}
    		else if (localName.equals("state") && textBuffer.toString().equals("Completed")){
                // Only accept results for the batches that were previously queued. Any completed batches from prior jobs will be ignored
                if (batchFilter.size() == 0 || batchFilter.containsKey(currentBatchId))
                	completedBatchIds.add(currentBatchId);
    		}
    		else if (localName.equals("state") && (textBuffer.toString().equals("InProgress") || textBuffer.toString().equals("Queued"))){
    			inProgressBatchIds.add(currentBatchId);
    		}
    		else if (localName.equals("result")){
                resultIds.add(textBuffer.toString().trim());
    		}

			// Cleared after every element end, so an element's text holds only what followed the
			// previous end tag.
			textBuffer.setLength(0);
		}
		catch (Exception ex)
		{
			pendingException = new ChannelException("QueryBulk", StringUtil.errorMessage(ex));
		}
	}

    @Override
    public void onData(int type, byte[] data, int startIn, int len)
	{
    	// Only type 1 data is decoded as CSV; other types are ignored.
    	if (type == 1)
    	{
    		try
    		{
				csvDecoder.decode(data, startIn, len);
    		}
    		catch (Exception ex)
    		{
				pendingException = new ChannelException("QueryBulk", StringUtil.errorMessage(ex));
    		}
		}
	}
}
