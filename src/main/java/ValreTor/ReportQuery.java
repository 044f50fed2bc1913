/*
 * Runs a bulk CSV query and hands one result set per call to QueryResultOperation. On a first
 * call, execute checks the query, creates or reuses a job, adds a batch, closes the job and waits
 * until a batch completes. On a later call, it resumes from the paging token an earlier call left.
 * Every step writes into resultParams, a param set built from the context params, which is copied
 * into or passed as the params of each sub-operation invoked through the context. awaitBatches
 * uses up one completed batch and encodes what is left, pending batches and extra result ids, into
 * the token that resumeFromNextPage reads next.
 */
package ValreTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ReportQuery extends SalesforceOperation implements Operation
{
    private final String contentType = "CSV";
    private final String queryAction = "query";
    /**
     * Keeps closeJob from closing the same job twice; it stays false when the close call fails, so
     * a later call tries again.
     */
    private boolean jobClosed = false;
    /**
     * With skiperrors set, reportError returns instead of throwing, so each step goes on with
     * whatever partial values it holds.
     */
    private boolean skipErrors = false;
    /**
     * Filled by parseQuery from the FROM table and used by createJob as the new job's object;
     * stays empty when jobid and batchid are both supplied, since validation is then skipped.
     */
    private String objectName = "";
    /**
     * Rebuilt on each execute; buildSelect, closeJob, awaitBatches and resumeFromNextPage write
     * into it, and its final resultid, batchid, jobid and nextpage are the input of
     * QueryResultOperation.
     */
    private Properties2 resultParams;
    
    @Override
    public void execute(final OperationContext context) throws JsonException {
        this.context = context;
        this.skipErrors = JsonUtil.toBoolean(this.context.getInput("skiperrors"), false);
        this.resultParams = this.context.newParams();
        JsonUtil.copyParams(this.context.getParams(), this.resultParams, false);
        final String batchId = this.context.getInput("batchid");
        final String resultId = this.context.getInput("resultid");
        final String nextPage = this.context.getInput("rows@next");
        String nextQuery;
        // A non-empty rows@next token means a later page: no validation and no new job, since the
        // token alone says which result or batches come next.
        if (!JsonUtil.isEmpty(nextPage)) {
            nextQuery = this.resumeFromNextPage(resultId, nextPage);
        }
        else {
            this.validateInput();
            // The batch must exist before closeJob runs, and the map of batch states gathered here
            // is the whole set awaitBatches will track.
            final String jobId = this.createJob();
            final Hashtable<String, String> batchIds = this.getBatchStates(jobId, batchId);
            this.closeJob(jobId);
            nextQuery = this.awaitBatches(resultId, batchIds, jobId);
        }
        // No completed batch (with skiperrors, all failed; or none at all) leaves no result to read:
        // no rows, and paging ends.
        if (JsonUtil.isEmpty(this.resultParams.get("resultid"))) {
            ((PageProvider)context.getAttribute("pageprovider")).setNext(null);
            return;
        }
        // awaitBatches and resumeFromNextPage produce an empty token when no batch or extra result
        // remains.
        this.resultParams.set("nextpage", nextQuery);
        context.invokeOutput(new QueryResultOperation(), this.resultParams);
    }
    
    /**
     * Only checks when batchid or jobid is missing, that is when a new batch must be built from a
     * query; with both given the existing batch is used as is.
     */
    private void validateInput() throws JsonException {
        final String chunkSize = this.context.getInput("chunksize");
        final String batchId = this.context.getInput("batchid");
        final String jobId = this.context.getInput("jobid");
        final String soqlQuery = this.context.getInput("query");
        if (JsonUtil.isEmpty(batchId) || JsonUtil.isEmpty(jobId)) {
            if (JsonUtil.isEmpty(soqlQuery)) {
                throw new JsonException("Query batch invalid input", "Query or BatchId and JobId should be specified : order to execute this stored procedure.");
            }
            this.parseQuery();
            // chunksize is read with -1 as default, so a value toInt cannot read fails along with
            // values outside 0..250000; e.g. 100000 passes, 300000 fails.
            if (JsonUtil.toInt(chunkSize, -1) < 0 || JsonUtil.toInt(chunkSize, -1) > 250000) {
                throw new JsonException("Query batch invalid input", "ChunkSize should be an integer equal or greater than 0 and equal or lower than 250 000.");
            }
        }
    }
    
    /**
     * Any failure inside the try, including the JsonExceptions thrown there, is rethrown as a
     * Query Validation error carrying the message JsonUtil.getMessage extracts.
     */
    private void parseQuery() throws JsonException {
        final String soqlQuery = this.context.getInput("Query");
        if (!JsonUtil.isEmpty(soqlQuery)) {
            try {
                final SoqlQuery query = SoqlQuery.parse(soqlQuery);
                if (query.getOperationType() != OperationType.SELECT) {
                    throw new JsonException("Query Validation", "Invalid SELECT statement");
                }
                this.objectName = query.getStatement().getTableName();
                if (JsonUtil.isEmpty(this.objectName)) {
                    throw new JsonException("Query Validation", "Invalid SELECT statement, table missing.");
                }
                final ColumnList<Column> columns = query.getStatement().getColumns();
                if (columns.size() == 1 && columns.get(0) instanceof StarColumn) {
                    this.buildSelect(this.objectName, soqlQuery);
                }
                else {
                    this.validateColumns(columns);
                }
            }
            catch (Exception e) {
                throw new JsonException("Query Validation", JsonUtil.getMessage(e));
            }
        }
    }
    
    /**
     * Joins the object's field column names and substitutes them for * in the query, storing it as
     * the query param that pollBatchStates sends as the batch body; e.g. fields Id and Name turn
     * SELECT * FROM Item into SELECT Id, Name FROM Item.
     */
    private void buildSelect(final String objectName, final String oldQuery) throws JsonException {
        this.connection = (ConnectionInfo)this.context.getObject("connection");
        String select = "";
        final FieldInfo[] fieldInfoCollection = this.getFieldMetadataFor(objectName);
        for (final FieldInfo field : fieldInfoCollection) {
            final String column = field.getColumnName();
            if (select.length() > 0) {
                select += ", ";
            }
            select += column;
        }
        final String newQuery = oldQuery.replace("*", select);
        this.resultParams.set("query", newQuery);
    }
    
    /**
     * A lone * never reaches here, because parseQuery sends it to buildSelect, so any star seen
     * here is mixed with other columns.
     */
    private void validateColumns(final ColumnList<Column> columnList) throws JsonException {
        final Iterator<Column> iterator = columnList.iterator();
        while (iterator.hasNext()) {
            final Column column = iterator.next();
            if (column instanceof ConstantColumn || column instanceof FunctionNode || column instanceof StarColumn) {
                throw new JsonException("Query Validation", "Only column names are allowed : SELECT statement. Do not add constants or formulas as columns. You must use * or column names, not both at the same time.");
            }
        }
    }
    
    /**
     * Reuses the job named by the jobid param or creates a query job for objectName, and returns
     * the id from the first reply. Failure counts or an empty reply go through reportError, so
     * with skiperrors the id returned can be empty or the one passed in.
     */
    private String createJob() throws JsonException {
        String jobId = this.resultParams.get("jobid");
        final Properties2 params = this.context.newParams();
        JsonUtil.copyParams(this.resultParams, params, false);
        Properties2[] jobs = null;
        if (JsonUtil.isEmpty(jobId)) {
            params.set("action", "query");
            params.set("contenttype", "CSV");
            params.set("objectname", this.objectName);
            jobs = this.context.invoke(new CreateJobOperation(), params);
        }
        else {
            params.set("id", jobId);
            jobs = this.context.invoke(new GetJobOperation(), params);
        }
        if (jobs != null && jobs.length > 0) {
            final int batchesFailed = JsonUtil.toInt(jobs[0].get("sf:numberbatchesfailed"), 0);
            final int recordsFailed = JsonUtil.toInt(jobs[0].get("sf:numberrecordsfailed"), 0);
            jobId = jobs[0].get("sf:id");
            if (batchesFailed > 0 || recordsFailed > 0) {
                // The wording depends on whether the reply carried an id.
                this.reportError("Query Batch", (JsonUtil.isEmpty(jobId) ? "Failed to create job." : "Specified job failed.") + " Number of batches failed:" + batchesFailed + ". Number of records failed:" + recordsFailed);
            }
        }
        else {
            this.reportError("Query Batch", JsonUtil.isEmpty(jobId) ? "Failed to create job." : "Failed to get specified job");
        }
        return jobId;
    }
    
    /**
     * notProcessedExit false makes a NOTPROCESSED batch count as failed.
     */
    private Hashtable<String, String> getBatchStates(final String jobId, final String batchId) throws JsonException {
        return this.pollBatchStates(jobId, batchId, false);
    }
    
    /**
     * Without a batchId, creates a batch from the query param and waits a fixed 10 s; for chunked
     * queries it first polls that batch until NOTPROCESSED. Then it returns the states of the
     * batches GetBatchOperation lists, keyed by id, leaving out the created batch when chunked.
     * With a batchId it only reads that batch.
     */
    private Hashtable<String, String> pollBatchStates(final String jobId, final String batchId, final boolean notProcessedExit) throws JsonException {
        String activeBatchId = "";
        Properties2[] batches = null;
        final Properties2[] newBatches = null;
        final Hashtable<String, String> results = new Hashtable<String, String>();
        String state = "";
        String createdBatchId = "";
        final Properties2 params = this.context.newParams();
        JsonUtil.copyParams(this.resultParams, params, false);
        params.set("jobid", jobId);
        if (JsonUtil.isEmpty(batchId)) {
            params.set("id", jobId);
            params.set("contenttype", "CSV");
            params.set("action", "query");
            params.set("aggregate", params.get("query"));
            batches = this.context.invoke(new CreateBatchOperation(), params);
            try {
                Thread.sleep(10000L);
            }
            catch (Exception ex) {}
            // The loop recurses with this batch's id and notProcessedExit true, so its
            // NOTPROCESSED state is returned instead of reported; pause spaces the polls.
            if (JsonUtil.toInt(this.resultParams.get("chunksize"), 0) > 0 && batches != null && batches.length > 0) {
                createdBatchId = (activeBatchId = batches[0].get("sf:id"));
                // Wait, polling every BulkPollingInterval ms, until the chunked batch reaches the
                // NOTPROCESSED state (or, with skiperrors, FAILED)
                for (state = batches[0].get("sf:state"); !JsonUtil.areEqual(state, "NOTPROCESSED") && !(this.skipErrors && JsonUtil.areEqual(state, "FAILED")); state = this.pollBatchStates(jobId, activeBatchId, true).get(activeBatchId)) {
                    this.pause();
                }
            }
        }
        else {
            params.set("batchid", batchId);
        }
        batches = this.context.invoke(new GetBatchOperation(), params);
        if (batches != null && batches.length > 0) {
            for (final Properties2 batch : batches) {
                state = batch.get("sf:state");
                activeBatchId = batch.get("sf:id");
                // createdBatchId stays empty unless chunked, so in the plain case the created
                // batch is kept and awaited; e.g. chunksize 0 and batch B1 QUEUED give
                // {B1=QUEUED}.
                if (JsonUtil.areEqual(createdBatchId, activeBatchId)) {
                    continue;
                }
                if (JsonUtil.areEqual(state, "FAILED") || (JsonUtil.areEqual(state, "NOTPROCESSED") && !notProcessedExit) || JsonUtil.toInt(batch.get("sf:numberrecordsfailed"), 0) > 0) {
                    this.reportError("Query Batch", "Batch failed with state: " + state + ". State message:" + batch.get("StateMessage"));
                }
                results.put(activeBatchId, state);
            }
            return results;
        }
        // An empty reply is an error even with skiperrors: the job is closed first and the
        // exception is thrown directly, not through reportError.
        this.closeJob(jobId);
        throw new JsonException("Query Batch", JsonUtil.isEmpty(batchId) ? "Failed to create batch." : "Failed to get specified batch.");
    }
    
    /**
     * Uses sf:id, or sf:result when that is empty, for each entry; a resultid supplied by the
     * caller replaces the lookup and becomes the only entry.
     */
    private Vector<String> fetchBatchResults(final String jobId, final String batchId, final String resultId) throws JsonException {
        final Vector<String> newResult = new Vector<String>();
        final Properties2 operationParams = this.context.newParams();
        JsonUtil.copyParams(this.resultParams, operationParams, false);
        if (JsonUtil.isEmpty(resultId)) {
            operationParams.set("jobid", jobId);
            operationParams.set("batchid", batchId);
            final Properties2[] result = this.context.invoke(new GetBatchResultsOperation(), operationParams);
            if (result != null && result.length > 0) {
                for (final Properties2 res : result) {
                    final String value = JsonUtil.isEmpty(res.get("sf:id")) ? res.get("sf:result") : res.get("sf:id");
                    newResult.add(value);
                    // The empty value is already added, so with skiperrors the list keeps an empty
                    // slot at that position.
                    if (JsonUtil.isEmpty(value)) {
                        this.reportError("Batch Query", "Batch result failed. Error:" + res.get("sf:Errors_Message"));
                    }
                }
            }
            else {
                this.reportError("Query Batch", "Failed to get results for batch:" + batchId);
            }
        }
        else {
            newResult.add(resultId);
        }
        return newResult;
    }
    
    /**
     * Closes only a job this run created, i.e. when no jobid input was given, and at most once per
     * instance; failures are swallowed. The id is written into resultParams itself, so later
     * sub-operations and the output receive it too.
     */
    private void closeJob(final String jobId) throws JsonException {
        if (JsonUtil.isEmpty(this.context.getInput("jobid")) && !this.jobClosed) {
            try {
                this.resultParams.set("id", jobId);
                this.context.invoke(new CloseJobOperation(), this.resultParams);
                this.jobClosed = true;
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * A Results part is used first. Its first id becomes resultid, and the token loses that id,
     * e.g. J|ResultsB1;R2,R3 gives resultid R2, batchid B1, jobid J and next token J|ResultsB1;R3.
     * Once the last id is used, the batch part is kept (J|BatchesB2;QUEUED) or the token becomes
     * empty. Otherwise the batch list is rebuilt into a map for awaitBatches.
     */
    private String resumeFromNextPage(final String resultId, final String nextPage) throws JsonException {
        final String nextQuery = "";
        String resultIds = "";
        String jobId = "";
        String resultIdString = resultId;
        final Hashtable<String, String> batches = new Hashtable<String, String>();
        String newNextPage;
        final String[] split = JsonUtil.split(nextPage, "|");
        if (nextPage.contains("Results")) {
            // With three parts the results follow the batch list; with two they follow jobId
            // directly.
            final String[] resultIDs = JsonUtil.split((split.length == 3) ? split[2] : split[1], ";");
            jobId = resultIDs[0];
            final String results = resultIDs[1];
            final String[] resultArray = JsonUtil.split(results, ",");
            for (int count = 0; count < resultArray.length; ++count) {
                if (count == 0) {
                    resultIdString = resultArray[0];
                    this.resultParams.set("resultid", resultIdString);
                    this.resultParams.set("jobid", split[0]);
                    // The segment holds Results before the batch id, so removing that word leaves
                    // the batch id.
                    this.resultParams.set("batchid", JsonUtil.replace(jobId, "Results", ""));
                }
                else {
                    // Only whether resultIds is non-empty is used, to pick the next token.
                    resultIds += ((resultIds.length() == 0) ? ("Results" + jobId + "|" + resultArray[count]) : ("," + resultArray[count]));
                }
            }
            newNextPage = (resultIds.length() > 0) ? JsonUtil.replace(nextPage, resultIdString + ",", "") : ((split.length == 3) ? (split[0] + "|" + split[1]) : "");
        }
        else {
            // e.g. J|BatchesB1;QUEUED,B2;InProgress becomes {B1=QUEUED, B2=InProgress} for job J.
            final String allBatches = JsonUtil.replace(split[1], "Batches", "");
            final String[] splitBatches = JsonUtil.split(allBatches, ",");
            for (int count = 0; count < splitBatches.length; ++count) {
                batches.put(JsonUtil.split(splitBatches[count], ";")[0], JsonUtil.split(splitBatches[count], ";")[1]);
            }
            newNextPage = this.awaitBatches(resultId, batches, split[0]);
        }
        return newNextPage;
    }
    
    /**
     * The first pass uses the states already known, without calling the service; later passes,
     * BulkPollingInterval ms apart, poll each unfinished batch. Failed batches are dropped. The
     * method returns after the first batch found COMPLETED, or once no batch is left, so each
     * call uses up one batch and the rest go into the token.
     */
    private String awaitBatches(final String resultId, final Hashtable<String, String> batchIds, final String jobId) throws JsonException {
        String nextQuery = "";
        String moreInitialResults = "";
        String state = "";
        // count is 0 only on the first pass; the loop stops once a COMPLETED batch was taken or
        // the map is empty.
        for (int count = 0; !JsonUtil.areEqual(state, "COMPLETED") && !batchIds.isEmpty(); count = 1) {
            if (count != 0) {
                this.pause();
            }
            final Enumeration<String> keys = batchIds.keys();
            while (keys.hasMoreElements()) {
                final String batchId = keys.nextElement();
                state = batchIds.get(batchId);
                if (!JsonUtil.areEqual(state, "COMPLETED") && count != 0) {
                    // Polls through getBatchStates, so a batch now FAILED or NOTPROCESSED also
                    // goes through reportError; with skiperrors it is then dropped below.
                    state = this.getBatchStates(jobId, batchId).get(batchId);
                }
                if (JsonUtil.areEqual(state, "COMPLETED")) {
                    batchIds.remove(batchId);
                    // A resultId from the caller, when set, stands in for the fetched ids.
                    final Vector<String> batchResults = this.fetchBatchResults(jobId, batchId, resultId);
                    for (int count2 = 0; count2 < batchResults.size(); ++count2) {
                        if (count2 == 0) {
                            this.resultParams.set("resultid", batchResults.get(0));
                            this.resultParams.set("batchid", batchId);
                            this.resultParams.set("jobid", jobId);
                        }
                        else {
                            // Extra ids of this batch are kept as Results<batchId>;r2,r3 for later
                            // pages.
                            moreInitialResults += ((moreInitialResults.length() == 0) ? ("Results" + batchId + ";" + batchResults.get(count2)) : ("," + batchResults.get(count2)));
                        }
                    }
                    // Breaking keeps state at COMPLETED, which also ends the outer loop.
                    break;
                }
                if (JsonUtil.areEqual(state, "FAILED") || JsonUtil.areEqual(state, "NOTPROCESSED")) {
                    batchIds.remove(batchId);
                }
            }
        }
        // Remaining batches are encoded as jobId|Batches<batchId>;<state>,...
        final StringBuilder nextQueryBuilder = new StringBuilder();
        final Enumeration<String> remaining = batchIds.keys();
        while (remaining.hasMoreElements()) {
            final String batchId2 = remaining.nextElement();
            final String state2 = batchId2 + ";" + batchIds.get(batchId2);
            nextQueryBuilder.append((nextQueryBuilder.length() == 0) ? (jobId + "|Batches" + state2) : ("," + state2));
        }
        // Appended after the batch list with a "|" separator, or after jobId| when no batch remains.
        if (moreInitialResults.length() > 0) {
            // e.g. B2 still QUEUED and extra result R2 from B1 give
            // J|BatchesB2;QUEUED|ResultsB1;R2; with no batch left it is J|ResultsB1;R2.
            nextQueryBuilder.append((nextQueryBuilder.length() == 0) ? (jobId + "|") : "|").append(moreInitialResults);
        }
        return nextQueryBuilder.toString();
    }
    
    /** Waits BulkPollingInterval ms (500 by default) between two polls of the batch states. */
    private void pause() {
        try {
            // The interval is read from the connection on each pause.
            Thread.sleep(JsonUtil.toInt(((ConnectionInfo)this.context.getObject("connection")).getValue("BulkPollingInterval"), 500));
        }
        catch (Exception ex) {}
    }

    /**
     * With skiperrors callers continue after this returns, e.g. createJob then returns an empty or
     * passed-in job id.
     */
    private void reportError(final String source, final String message) throws JsonException {
        if (!this.skipErrors) {
            throw new JsonException(source, message);
        }
    }
    
    /**
     * Returns fixed XML declaring the Query, ObjectName and JobId inputs and a wildcard output; it
     * is static text, not derived from what execute reads.
     */
    @Override
    public String describeXml() {
        return "<rsb:info desc='Get the custom report.'><input name='Query'  desc='Id of the job the batch is being added to.'/><input name='ObjectName' desc='Id of the job the batch is being added to' /><input name='JobId' desc='Id of the job the batch is being added to.' /><output name=*          desc='Output the records : report.' /></rsb:info>";
    }
}
