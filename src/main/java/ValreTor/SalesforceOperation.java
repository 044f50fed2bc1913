/*
 * Runs Salesforce operations for a data channel: it turns operation ids into Operation objects,
 * runs them with at most one rerun after a session or retryable fault, and pages bulk query
 * results through a cursor kept in the state store. Row writes read a temporary table and send its
 * rows either as SOAP batches of up to 200 rows, or as Bulk API jobs whose XML or CSV batches are
 * submitted concurrently and whose results can be polled and logged. It also builds metadata XML
 * for custom fields and profile permissions, and the JSON body of a filtered report request.
 * initialize must run before the instance methods, because they all read the context, connection,
 * query and properties it sets.
 */
package ValreTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Instances keep per-operation state: properties is the request bag that each called operation
 * reads, and results collects rows, for example the job id that createJob reads back.
 */
public class SalesforceOperation {
	/**
	 * Used as the fallback bulk page count in executeWithRetry and as the largest Bulk API batch
	 * in executeBulkQuery, where a connection batchsize is accepted only from 1 to 9999.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10000;
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * formatValue uses this pattern for TIMESTAMP fields and DATE_FORMAT for DATE fields; the
	 * quoted T is a literal letter.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:sszzz";
	public static final int MAX_ROWS_PER_BATCH = 28;
	/**
	 * These ids are resolved by createOperation and compared by writeResults; executeOperation
	 * switches to the upsert id when an insert names an external id column.
	 */
	public static final String ADD_ROW_OPERATION = "salesforceAddRow";
	public static final String UPSERT_ROW_OPERATION = "salesforceUpsertRow";
	public static final String UPDATE_ROW_OPERATION = "salesforceUpdateRow";
	public static final String DELETE_ROW_OPERATION = "salesforceDeleteRow";

	/**
	 * executeWithRetry only reruns while retryCount is below this value, so with 1 the first
	 * failure may rerun and the rerun may not.
	 */
	private static final int SESSION_RETRY_LIMIT = 1;
	/**
	 * These XPath lists are handed to StringUtil.configureFaults in initialize, so SOAP faults are
	 * located by their envelope path.
	 */
	public static final String FAULT_STRING_PATHS[] = { "/Envelope/Body/Fault/faultstring" };
	public static final String FAULT_CODE_PATHS[] = { "/Envelope/Body/Fault/faultcode" };
	public static final String FAULT_CODE_PATHS_TRIPLE[] = new String[] { "/Envelope/Body/Fault/faultcode", "/Envelope/Body/Fault/faultcode",
			"/Envelope/Body/Fault/faultcode" };

	/**
	 * Each code has an "sf:" prefix; executeWithRetry strips everything up to the colon and looks
	 * for, e.g., "QUERY_TIMEOUT:" in the failure message.
	 */
	public static final String RETRYABLE_FAULT_CODES[] = { "sf:QUERY_TIMEOUT", "sf:REQUEST_RUNNING_TOO_LONG", "sf:SERVER_UNAVAILABLE" };

	/**
	 * Cleared before each SOAP run and before each job creation so only rows of the current call
	 * are read back.
	 */
	protected Vector results = new Vector();
	protected OperationContext context = null;
	/**
	 * Shared across calls and overwritten in place: soapbody, jobid, batchid and the job settings
	 * stay set after each method returns.
	 */
	protected ResultHandler2 properties = null;
	protected SoqlQuery query = null;

	protected ConnectionInfo connection = null;

	protected SoqlQueryBuilder queryRunner = null;
	protected String connectionObjectName = null;
	/**
	 * Replaced in initialize by the bulkpagesize setting when that setting parses as an integer.
	 */
	protected int bulkPageSize = 2000;
	protected static Object LOCK = new Object();

	/**
	 * The query is rewritten before SoqlQueryBuilder is built, so parameters come from the
	 * rewritten report. Settings are applied before fault handling is configured. The session is
	 * prepared before bulkpagesize is read, which defaults to 2000.
	 */
	protected void initialize(OperationContext context) throws JsonException {
		this.context = context;
		// The context must carry a connection, since its value is read on the next line without a
		// null check.
		this.connection = (ConnectionInfo) context.getAttribute("connection");
		this.connectionObjectName = this.connection.getValue("connectionobject");
		this.query = (SoqlQuery) this.context.getAttribute("query");
		if (this.query != null) {
			// Only SELECT queries whose definition asks for it are rewritten; rewriteQuery returns
			// the query unchanged when the rewrite throws.
			if (this.query.getType() == OperationType.SELECT && this.query.getDefinition().requiresRewrite()) {
				this.query = this.rewriteQuery(this.query);
			}
			// Without a query no SoqlQueryBuilder is made, so only paths that do not touch query
			// or queryRunner can run afterwards.
			this.queryRunner = new SoqlQueryBuilder(this.connection, this.query.getReport());
		}
		// A fresh property bag per initialize, filled from the context settings before fault
		// handling is configured on top of it.
		this.properties = context.createProperties();
		StringUtil.applySettings(context.getSettings(), this.properties, false);
		StringUtil.configureFaults(this.properties, FAULT_STRING_PATHS, FAULT_CODE_PATHS, FAULT_CODE_PATHS_TRIPLE, RETRYABLE_FAULT_CODES, "EQUALS", null,
				null, "xml");
		SessionHelper.prepareSession(context, this.properties);
		this.bulkPageSize = StringUtil.toIntOr(this.properties.getProperty("bulkpagesize"), this.bulkPageSize);
	}

	/**
	 * Matches the id by exact, case-sensitive comparison and builds a new Operation each call;
	 * e.g. "salesforceAddRow" gives an AddRowOperation, while "SalesforceAddRow" or any unlisted
	 * id throws a ChannelException that names the id.
	 */
	public static Operation createOperation(String operationId) throws ChannelException {

		Operation operation = null;
		if (operationId.equals("salesforceQuery")) {
			operation = new SalesforceQueryOperation();
		} else if (operationId.equals("salesforceQueryMore")) {
			operation = new QueryMoreOperation();
		} else if (operationId.equals("salesforceQueryBulk")) {
			operation = new BulkQueryOperation();
		} else if (operationId.equals("salesforceUpdateRow")) {
			operation = new UpdateRowOperation();
		} else if (operationId.equals("salesforceDeleteRow")) {
			operation = new DeleteRowOperation();
		} else if (operationId.equals("salesforceAddRow")) {
			operation = new AddRowOperation();
		} else if (operationId.equals("salesforceUpsertRow")) {
			operation = new UpsertRowOperation();
		} else if (operationId.equals("salesforceGetUserInfo")) {
			operation = new GetUserInfoOperation();
		} else if (operationId.equals("salesforceAuth")) {
			operation = new SalesforceOAuth();
		} else if (operationId.equals("salesforceGetCustomReport")) {
			operation = new GetCustomReportOperation();
		} else if (operationId.equals("salesforceGetUserAuthorizationURL")) {
			operation = new GetUserAuthorizationUrlOperation();
		} else if (operationId.equals("salesforceAbortJob")) {
			operation = new AbortJobOperation();
		} else if (operationId.equals("salesforceCloseJob")) {
			operation = new CloseJobOperation();
		} else if (operationId.equals("salesforceCloseJobV2")) {
			operation = new CloseJobV2Operation();
		} else if (operationId.equals("salesforceDeleteJobV2")) {
			operation = new DeleteJobV2Operation();
		} else if (operationId.equals("salesforceCreateBatch")) {
			operation = new CreateBatchOperation();
		} else if (operationId.equals("salesforceCreateJob")) {
			operation = new SfBulkJob();
		} else if (operationId.equals("salesforceCreateJobV2")) {
			operation = new CreateJobV2Operation();
		} else if (operationId.equals("salesforceUploadJobDataV2")) {
			operation = new UploadJobDataV2Operation();
		} else if (operationId.equals("salesforceJobRecordResultsV2")) {
			operation = new JobRecordResultsV2Operation();
		} else if (operationId.equals("salesforceGetBatch")) {
			operation = new GetBatchInfo();
		} else if (operationId.equals("salesforceGetBatchResults")) {
			operation = new GetBatchResultsOperation();
		} else if (operationId.equals("salesforceGetJob")) {
			operation = new GetJobOperation();
		} else if (operationId.equals("salesforceRefreshSession")) {
			operation = new RefreshSessionOperation();
		} else if (operationId.equals("salesforceadoDownloadAttachment")) {
			operation = new DownloadAttachmentOperation();
		} else if (operationId.equals("salesforceDescribeObject")) {
			operation = new DescribeObjectOperation();
		} else if (operationId.equals("salesforceadoQueryBatch")) {
			operation = new ReportQuery();
		} else if (operationId.equals("salesforceGetJobBatchIds")) {
			operation = new BatchResultsOperation();
		} else if (operationId.equals("salesforceConvertLead")) {
			operation = new ConvertLeadOperation();
		} else if (operationId.equals("salesforceGetDeleted")) {
			operation = new GetDeletedOperation();
		} else if (operationId.equals("salesforceGetUpdated")) {
			operation = new GetUpdatedOperation();
		} else if (operationId.equals("salesforceMerge")) {
			operation = new MergeOperation();
		} else {
			throw new ChannelException("operation", "The operation [" + operationId + "] has not been mapped.");
		}
		return operation;
	}

	/**
	 * Starts the run with a retry count of 0; a null callback selects the two-argument run, any
	 * other callback is passed through.
	 */
	public static void execute(Operation operation, OperationContext context, ResultHandler2 results, OperationCallback callback) throws ChannelException {
		executeWithRetry(operation, context, results, callback, 0);
	}

	/**
	 * Retries only when the failure message contains INVALID_SESSION_ID, or one of the retryable
	 * fault codes configureFaults put in the results ("retryfaultcodes"), and retryCount is below
	 * SESSION_RETRY_LIMIT (1), so an operation runs at most twice. A failure on the second run
	 * propagates from the nested call. If the session cannot be refreshed, the original exception
	 * is rethrown.
	 */
	private static void executeWithRetry(Operation operation, OperationContext context, ResultHandler2 results, OperationCallback callback, int retryCount)
			throws ChannelException {
		try {
			// A bulk query is not run to completion: it is submitted as a cursor, stored under
			// "bulkiterator" so later calls can keep paging, and only its first pages are fetched
			// here.
			if (operation instanceof BulkQueryOperation) {
				// Page size comes from the result bag's bulkpagesize, falling back to 10000; the
				// cursor limit is five pages, e.g. 2000 gives 10000 rows.
				int bulkPageSize = StringUtil.toIntOr(results.getProperty("bulkpagesize"), DEFAULT_PAGE_SIZE);
				SalesforceConnection connection = (SalesforceConnection) context.getAttribute("connection");
				StateStore statestore = (StateStore) context.getAttribute("statestore");
				BulkIterator iterator = new BulkIterator();
				iterator.cursor = context.submit(operation, results);
				iterator.cursor.setRetries(1);
				iterator.cursor.setLimit(bulkPageSize * 5);
				// The BulkQueryTimeout value is multiplied by 60, so the default of 25 becomes
				// 1500.
				iterator.cursor.setTimeout(connection.getIntValue("BulkQueryTimeout", 25) * 60);
				statestore.put("bulkiterator", iterator);
				// bulkPageSize is passed as the page cap, so fetchBulkPages stops once that many
				// pages have been read.
				fetchBulkPages(context, iterator, bulkPageSize);
			} else {
				if (callback == null) {
					context.run(operation, results);
				} else {
					context.run(operation, results, callback);
				}
			}
		} catch (ChannelException e) {
			String messageOf = StringUtil.messageOf(e);
			boolean retried = false;
			// The session path refreshes the session and prepares it again before the rerun; if
			// retrySession returns false, retried stays false and the original exception is
			// rethrown below.
			if (messageOf.contains("INVALID_SESSION_ID") && retryCount < SESSION_RETRY_LIMIT) {
				retried = SessionHelper.retrySession(0, (ConnectionInfo) context.getAttribute("connection"), context, results);
				if (retried) {
					SessionHelper.prepareSession(context, results);
					// The nested call gets retryCount 1, so it cannot rerun again and its own
					// failure propagates out of this call.
					executeWithRetry(operation, context, results, callback, ++retryCount);
				}
			} else if (retryCount < SESSION_RETRY_LIMIT) {
				// a fault such as sf:QUERY_TIMEOUT: its faultstring starts with the code
				for (String code : StringUtil.split(results.getProperty("retryfaultcodes"), true, ",")) {
					// Empty entries are skipped and the retried flag lets only the first matching
					// code trigger a rerun; e.g. "sf:SERVER_UNAVAILABLE" matches a message
					// containing "SERVER_UNAVAILABLE:". This path reruns without refreshing the
					// session.
					if (!retried && !code.isEmpty() && messageOf.contains(code.substring(code.indexOf(':') + 1) + ":")) {
						retried = true;
						executeWithRetry(operation, context, results, callback, ++retryCount);
					}
				}
			}
			if (!retried) {
				throw e;
			}
		}
	}

	/**
	 * Reads up to maxPages pages from the iterator's cursor in rounds: the first poll of a round
	 * gets -1, later polls after a page get 0, and a 1 ms sleep separates rounds. When the cursor
	 * runs out it may start a follow-up query from the state store's page item, then moves the
	 * page provider's rows@next marker and returns the number of pages read.
	 */
	public static int fetchBulkPages(OperationContext context, BulkIterator iterator, int maxPages) throws ChannelException {

		int pages = 0;
		boolean blocking = true;
		while (true) {
			if (iterator.cursor.poll(blocking ? -1 : 0)) {
				++pages;
				iterator.cursor.fetch(context);
				// after the first page, poll without blocking
				blocking = false;
				// While under the cap and the cursor is not done, the next poll follows at once
				// with 0, so pages already available are drained without sleeping.
				if (pages < maxPages && !iterator.cursor.isDone()) {
					continue;
				}
			}
			try { // allow cancellation
				Thread.sleep(1);
			} catch (Exception e) {
				// An interrupted sleep ends the read with the pages counted so far and leaves the
				// page provider's next marker untouched.
				return pages;
			}
			// Stops on a finished cursor or a full page cap; otherwise the next round polls with
			// -1 again.
			if (iterator.cursor.isDone() || pages >= maxPages) {
				break;
			}
			blocking = true;
		}
		// run out of pages for current query
		boolean newQuery = false;
		// The poll here runs only when the cursor is not done, because of short-circuit
		// evaluation.
		if (iterator.cursor.isDone() || !iterator.cursor.poll(-1)) {
			StateStore statestore = (StateStore) context.getAttribute("statestore");
			// The state store must hold a page item here, since its batch lists are read without a
			// null check.
			BulkPageItem pageItem = (BulkPageItem) statestore.get("bulkpageitem");
			// check for retrys
			if (pageItem.batchIds.size() > 0 || pageItem.batchQueue.size() > 0) {
				iterator.cursor.close();
				BulkQueryOperation pageOp = new BulkQueryOperation();
				iterator.cursor = context.submit(pageOp, pageItem.key);
				newQuery = true;
			}
		}
		// Advances the paging cursor by the pages just read, e.g. rows@next "20" plus 3 pages ->
		// "23". A blank rows@next counts as 0.
		// The query's last page clears the cursor, so paging ends.
		PageProvider pageProvider = (PageProvider) context.getAttribute("pageprovider");
		// && binds tighter than ||, so the marker moves after a new query or after a full,
		// unfinished read; e.g. rows@next "40", 5 pages read, cap 5, cursor open gives "45".
		if (newQuery || pages >= maxPages && !iterator.cursor.isDone()) {
			String rowsNext = context.getString("rows@next");
			long next = StringUtil.toIntOr(rowsNext, 0);
			pageProvider.setNext((next + pages) + "");
		} else if (iterator.cursor.isDone()) {
			// A finished cursor with no new query clears the marker, which ends paging; an
			// interrupted or short read that is not done leaves it as it was.
			pageProvider.setNext(null);
		}
		return pages;
	}

	/**
	 * Builds a new SoqlQueryBuilder from the report and copies each of its values into properties
	 * with a "new:" prefix, e.g. key "name" becomes "new:name"; an existing key of that name is
	 * overwritten and each value is cast to String.
	 */
	protected void addNewValues() throws ChannelException {

		SoqlQueryBuilder qp = new SoqlQueryBuilder(this.connection, this.query.getReport());
		Hashtable newValues = qp.getValues();
		for (Enumeration keys = newValues.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			String value = (String) newValues.get(key);
			this.properties.setProperty("new:" + key, value);
		}
	}

	public boolean executeOperation(String operation, OperationCallback callback) throws ChannelException {
		boolean dataOperation = false;

		OperationType operationType = this.getOperationType();
		String tableName = this.getTableName();
		// Returns false without sending anything when the query has no recognised write part or no
		// temp table name.
		if (operationType != OperationType.UNKNOWN && !StringUtil.isBlank(tableName)) {
			dataOperation = true;
			// The check lowercases the query text, so "[ExternalIdColumn]" also turns an insert
			// into an upsert.
			if (operationType == OperationType.INSERT && this.query.getQueryText().toLowerCase().contains("[externalidcolumn]")) {
				operation = SalesforceOperation.UPSERT_ROW_OPERATION;
				operationType = OperationType.UPSERT;
			}
			executeSoapBatches(tableName, operationType, operation, callback);
		}

		return dataOperation;
	}

	/**
	 * Reads every row of the temp table, writes SOAP XML for it into batchXml, and each time
	 * rowsPerBatch rows are buffered stores the body as "soapbody" in properties and runs the
	 * operation through execute, so each batch gets the session retry.
	 */
	public void executeSoapBatches(String tableName, OperationType operationType, String operation, OperationCallback callback) throws ChannelException {
		String action = "";
		String subAction = "";
		// action is used in the error text and the update/delete id check, subAction becomes the
		// body's root element; an UNKNOWN type leaves both empty.
		if (operationType == OperationType.INSERT) {
			action = "insert";
			subAction = "create";
		} else if (operationType == OperationType.UPDATE) {
			action = "update";
			subAction = "update";
		} else if (operationType == OperationType.UPSERT) {
			action = "upsert";
			subAction = "upsert";
		} else if (operationType == OperationType.DELETE) {
			action = "delete";
			subAction = "delete";
		}
		SalesforceClient client = ((SalesforceConnection) this.connection).getClient();
		RowReader rowReader = null;
		try {
			rowReader = client.openReader(new Row(tableName));
		} catch (Exception tempTableError) {
			throw new ChannelException("", ErrorFormatter.format(tempTableError));
		}
		// AllOrNone defaults to false and is also handed to the operation as throwsoaperrors, so
		// SOAP errors are thrown only when it is true.
		boolean allOrNone = StringUtil.toBoolean(this.connection.getValue("allornone"), false);
		Object newValue = null;
		String externalIdColumn = "externalidcolumn";
		String externalIDField = "";
		int rowIn200Batch = 0;
		// Batches hold 200 rows unless batchsize is between 1 and 199; e.g. 50 gives 50, while 0
		// or 500 keeps 200.
		int rowsPerBatch = 200;
		if (!StringUtil.isBlank(this.connection.getValue("batchsize"))) {
			int batchsize = StringUtil.toInt(this.connection.getValue("batchsize"));
			if (batchsize > 0 && batchsize < rowsPerBatch) {
				rowsPerBatch = batchsize;
			}
		}

		int totalNumberOfRows = 0;
		this.properties.setProperty("throwsoaperrors", (allOrNone + "").toLowerCase());
		this.results.clear();

		// One operation object is created before the loop and reused for every batch.
		Operation op = createOperation(operation);
		// An empty temp table sends no request and leaves results empty.
		if (rowReader.rowCount() > 0) {
			ColumnMap fieldMap = new ColumnMap(this.getFieldMetadata());
			boolean hasExternalIDField = false;
			ColumnList<Column> selectColumns = this.getSelectColumns();
			String fieldArray[] = new String[selectColumns.size()];
			int columnIndex[] = new int[selectColumns.size()];
			FieldInfo fInfo[] = new FieldInfo[selectColumns.size()];
			String fieldParts[][] = new String[selectColumns.size()][];
			String columnName = null;
			StringBuilder fieldsToNull = new StringBuilder();
			StringBuilder batchXml = new StringBuilder();
			// Column names are lowercased before lookup. Columns unknown to the metadata keep a
			// null FieldInfo, so appendSObjectXml skips them, except names such as "account__r.name",
			// split at the first dot into "account__r" and "name" and sent as the relationship.
			for (int i = 0; i < selectColumns.size(); i++) {
				columnName = selectColumns.get(i).getName().toLowerCase();
				columnIndex[i] = rowReader.columnIndex(columnName);
				if (fieldMap.contains(columnName)) {
					fInfo[i] = fieldMap.get(columnName);
					fieldParts[i] = null;
					fieldArray[i] = columnName;
				} else {
					if (isRelationshipField(columnName)) {
						fieldParts[i] = new String[2];
						fieldParts[i][0] = columnName.substring(0, columnName.indexOf('.'));
						fieldParts[i][1] = columnName.substring(fieldParts[i][0].length() + 1);
						fieldArray[i] = columnName;
					} else {
						fieldParts[i] = null;
					}
				}
			}

			while (rowReader.next()) {
				// The limit depends only on the total row count, so with AllOrNone and 201 rows
				// the call fails on the first row, before any batch is sent.
				if (allOrNone && rowReader.rowCount() > 200) {
					throw new SoapFaultException("The AllOrNone connection property cannot be used when " + action
							+ "ing more than 200 records at a time. Please set AllOrNone to false.");
				}

				// For upsert, externalidcolumn holds the external id field name, not a value; the
				// first row with a non-blank entry fixes it and later rows are not read for it.
				if (operationType == OperationType.UPSERT && externalIDField.equals("")) {
					int externalFieldIndex = rowReader.columnIndex(externalIdColumn);
					newValue = null;
					try {
						newValue = rowReader.getValue(externalFieldIndex);
					} catch (Exception dataError) {
						throw new ChannelException("BulkRowsManger", StringUtil.messageOf(dataError), dataError);
					}

					if (!StringUtil.isBlank((String) newValue)) {
						externalIDField = (String) newValue;
					}
				}

				// An empty buffer means a new batch, so the root element opens here, e.g. <create
				// xmlns="urn:enterprise.soap.sforce.com">.
				if (batchXml.length() == 0) {
					batchXml.append("<").append(subAction).append(" xmlns=\"urn:enterprise.soap.sforce.com\">");
				}

				if (action.equals("update") || action.equals("delete")) {
					int idFieldIndex = rowReader.columnIndex("id");
					newValue = null;
					try {
						newValue = rowReader.getValue(idFieldIndex);
					} catch (Exception dataError) {
						throw new ChannelException("BulkRowsManager", StringUtil.messageOf(dataError), dataError);
					}
					// A blank id stops the run with an error, and batches sent before this row
					// stay sent.
					if (StringUtil.isBlank((String) newValue)) {
						throw new ChannelException("IdNotFound", "The Id column was not specified for all the rows to be updated or deleted.");
					}
				}

				if (operationType == OperationType.DELETE) {
					int idFieldIndex = rowReader.columnIndex("id");
					try {
						newValue = rowReader.getValue(idFieldIndex);
					} catch (Exception dataError) {
						throw new ChannelException("BulkRowsManager", StringUtil.messageOf(dataError), dataError);
					}
					// Delete batches carry only <ids> elements, one per row, and no sObject
					// fields.
					batchXml.append("<ids>").append((String) newValue).append("</ids>");
				} else {
					// The external id field name is written once per batch; the flag is reset
					// after each flush so the next batch repeats it.
					if (!hasExternalIDField && operationType == OperationType.UPSERT && !externalIDField.equals("")) {
						batchXml.append("<externalIDFieldName>").append(externalIDField).append("</externalIDFieldName>");
						hasExternalIDField = true;
					}
					appendSObjectXml(batchXml, fieldsToNull, this.query.getReport().getObjectName(), fInfo, fieldArray, columnIndex, rowReader, fieldParts,
							operationType);
				}
				rowIn200Batch++;
				totalNumberOfRows++;
				// Flushes a full batch; e.g. 450 rows with 200 per batch send 200 and 200 here and
				// the last 50 after the loop.
				if (rowIn200Batch == rowsPerBatch) {
					batchXml.append("</").append(subAction).append(">");
					this.properties.setProperty("soapbody", batchXml.toString());
					execute(op, this.context, this.properties, callback);
					// The buffer is emptied so the next row opens a fresh root element.
					batchXml.setLength(0);
					rowIn200Batch = 0;
					hasExternalIDField = false;
				}
			}
			if (rowIn200Batch > 0) {
				batchXml.append("</").append(subAction).append(">");
				this.properties.setProperty("soapbody", batchXml.toString());
				execute(op, this.context, this.properties, callback);
			}
		}
	}// end soap batch

	/**
	 * True only when the lowercased name contains "__r." after position 0, its first dot directly
	 * follows "__r", and something follows the dot; "account__r.name" is true, while "__r.name",
	 * "a.b__r.c", "account__r." and null are false.
	 */
	public static boolean isRelationshipField(String fieldName) {
		boolean isRelationshipField = false;
		if (fieldName != null) {
			String fieldNameLower = fieldName.toLowerCase();
			if (fieldNameLower.indexOf("__r.") > 0 && fieldNameLower.indexOf("__r.") + 3 == fieldNameLower.indexOf(".")
					&& fieldNameLower.length() > fieldNameLower.indexOf(".") + 1) {
				isRelationshipField = true;
			}
		}
		return isRelationshipField;
	}

	/**
	 * Appends one <sObjects> element typed as ns:sObjectType. A column is written when it has
	 * metadata and is not restricted or is optional, or when it is a relationship column; blank
	 * values go into one fieldsToNull list instead of elements.
	 */
	private static void appendSObjectXml(StringBuilder sObjectXml, StringBuilder emptyFieldsCsv, String sObjectType, FieldInfo[] fInfo, String fieldArray[],
			int[] columnIndex, RowReader rowReader, String fieldParts[][], OperationType operationType) throws ChannelException {
		String tempValue = null;
		// The caller shares one builder across rows, so it is emptied here to list only this row's
		// blank fields.
		emptyFieldsCsv.setLength(0);
		sObjectXml.append("<sObjects xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='ns:" + sObjectType
				+ "' xmlns:ns='urn:sobject.enterprise.soap.sforce.com'>");
		for (int j = 0; j < fInfo.length; j++) {
			if ((fInfo[j] != null && (fInfo[j].isRestricted() == false || fInfo[j].isOptional())) || fieldParts[j] != null) {
				// Inserts leave out optional fields even when they have a value.
				if (operationType == OperationType.INSERT && fInfo[j] != null && fInfo[j].isOptional()) {
					continue;
				}
				// Reached only for columns that have metadata or relationship parts, so
				// fieldArray[j] is set; the external id column carries a field name and is never
				// sent as data.
				if (fieldArray[j].equals("externalidcolumn")) {
					continue;
				}
				tempValue = null;
				try {
					tempValue = rowReader.getValue(columnIndex[j]);
				} catch (Exception dataError) {
					throw new ChannelException("BulkRowsManager", StringUtil.messageOf(dataError), dataError);
				}
				if (StringUtil.isBlank(tempValue)) {
					// Names are the lowercased column names, e.g. blank phone and fax give
					// "phone,fax".
					emptyFieldsCsv.append(emptyFieldsCsv.length() > 0 ? "," : "").append(fieldArray[j]);
				} else {
					if (fieldParts[j] == null && fInfo[j] != null) {
						// The element uses the metadata field name, and dates and timestamps are
						// reformatted by formatValue before escaping.
						sObjectXml.append("<ns:" + fInfo[j].getName() + ">")
								.append(StringUtil.escapeXml(SalesforceOperation.formatValue(fInfo[j], tempValue)))
								.append("</ns:" + fInfo[j].getName() + ">");
					} else {
						if (fieldParts[j] != null) {
							// e.g. column "account__r.name" with value "Acme" gives
							// <ns:account__r><name>Acme</name></ns:account__r>.
							sObjectXml.append(StringUtil.format("<ns:{0}><{1}>{2}</{1}></ns:{0}>", new String[] { fieldParts[j][0], fieldParts[j][1],
									StringUtil.escapeXml(tempValue) }));
						}
					}
				}
			}
		}
		if (emptyFieldsCsv.length() > 0) {
			sObjectXml.append("<ns:fieldsToNull>" + emptyFieldsCsv.toString() + "</ns:fieldsToNull>");
		}
		sObjectXml.append("</sObjects>");
	}

	/**
	 * Writes one ROW_RESULT row per result: success as "True" or "False", error status code, error
	 * message, the label or the status code, the label again, and the record id. The label is
	 * fixed per operation id; other ids leave it null.
	 */
	public void writeResults(Vector results, String operation) throws ChannelException {
		SalesforceClient client = ((SalesforceConnection) this.connection).getClient();
		String tempValue = null;
		if (StringUtil.equalsIgnoreCase("salesforceAddRow", operation)) {
			tempValue = "CREATED";
		} else if (StringUtil.equalsIgnoreCase("salesforceUpdateRow", operation)) {
			tempValue = "UPDATED";
		} else if (StringUtil.equalsIgnoreCase("salesforceDeleteRow", operation)) {
			tempValue = "DELETED";
		}
		for (int i = 0; i < results.size(); i++) {
			Vector data = new Vector();
			ResultRow resultRow = (ResultRow) results.get(i);
			if (StringUtil.equalsIgnoreCase("salesforceUpsertRow", operation)) {
				// For upsert the label comes from each row's created field, and a missing or
				// unparsable value counts as CREATED.
				tempValue = StringUtil.toBoolean(resultRow.getField("created"), true) ? "CREATED" : "UPDATED";
			}
			// A missing success field counts as a failure.
			boolean success = StringUtil.toBoolean(resultRow.getField("success"), false);
			String rowId = resultRow.getField("id");
			data.add(success ? "True" : "False");
			data.add(resultRow.getField("errors_statuscode"));
			data.add(resultRow.getField("errors_message"));
			if (success) {
				data.add(tempValue);
			} else {
				data.add(resultRow.getField("errors_statuscode"));
			}
			data.add(tempValue);
			data.add(rowId);
			try {
				client.writeRow(SalesforceClient.ROW_RESULT, data);
			} catch (Exception resultError) {
				throw new ChannelException("BulkRowsManager", StringUtil.messageOf(resultError), resultError);
			}
		}

	}// end method write Results

	/**
	 * Adds one CustomField metadata element per field and records its full name for
	 * buildUpdateProfileXml; e.g. table "Invoice__c" and field "Amount" give
	 * "Invoice__c.amount__c".
	 */
	public String buildCreateMetadataXml(ColumnList<CustomFieldSpec> customFields, String tableName, ArrayList<String> form13Fields)
			throws ChannelException {
		StringBuilder metadata = new StringBuilder();
		metadata.append("<createMetadata xmlns=\"http://soap.sforce.com/2006/04/metadata\">");
		Iterator<CustomFieldSpec> iterator = customFields.iterator();
		while (iterator.hasNext()) {
			CustomFieldSpec customField = iterator.next();
			metadata.append("<metadata xsi:type=\"CustomField\">");
			String fullName = tableName + "." + customField.name.toLowerCase() + "__c";
			form13Fields.add(fullName);
			this.appendCustomFieldXml(fullName, customField, metadata);
			metadata.append("</metadata>");
		}
		metadata.append("</createMetadata>");
		return metadata.toString();
	}

	/**
	 * Builds one Admin profile update that makes every field named in the list readable and
	 * editable, in list order; an empty list gives a profile with no field permissions.
	 */
	public String buildUpdateProfileXml(ArrayList<String> form13Fields) throws ChannelException {
		StringBuilder metadata = new StringBuilder();
		metadata.append("<updateMetadata xmlns=\"http://soap.sforce.com/2006/04/metadata\">");
		metadata.append("<metadata xsi:type=\"Profile\">");
		metadata.append("<fullName>Admin</fullName>");
		for (String fullName : form13Fields) {
			metadata.append("<fieldPermissions>");
			metadata.append("<editable>true</editable>");
			metadata.append("<field>" + fullName + "</field>");
			metadata.append("<readable>true</readable>");
			metadata.append("</fieldPermissions>");
		}
		metadata.append("</metadata>");
		metadata.append("</updateMetadata>");
		return metadata.toString();
	}

	public void appendCustomFieldXml(String fullName, CustomFieldSpec column, StringBuilder metadata) throws ChannelException {
		// A column marked as external id stops the whole metadata build with an error before
		// anything is appended for it.
		if (column.externalId == true) {
			throw new ChannelException("500",
					"You can not deifine a column as Primary Key for a custom object.Instead you can use the 'Id column autogenerated by Salesforce.");
		}
		String value = "";
		String dataType = "";
		try {
			dataType = toSalesforceType(column.type);
		} catch (Exception dataError) {
			throw new ChannelException("500", StringUtil.messageOf(dataError));
		}
		metadata.append("<fullName>" + fullName + "</fullName>");
		metadata.append("<label>" + column.name + "</label>");
		metadata.append("<type>" + dataType + "</type>");
		// LongTextArea fields get a fixed height of 10 visible lines.
		if (StringUtil.equalsIgnoreCase(dataType, "LongTextArea")) {
			metadata.append("<visibleLines>10</visibleLines>");
		}
		if (!StringUtil.isBlank(column.defaultValue)) {
			metadata.append("<defaultValue>" + column.defaultValue + "</defaultValue>");
		}
		if (column.nillable == false) {
			metadata.append("<required>true</required>");
		}
		if (column.externalId == true) {
			metadata.append("<externalId>true</externalId>");
		}
		// Number fields default to precision 18 and scale 0 when no size is given. When a size is
		// given, precision is the size and scale is the column's scale (0 when it has none).
		if (dataType.equals("Number")) {
			value = (!StringUtil.isBlank(column.size)) ? column.size : "18";
			String decimalSize = value;
			// e.g. size "10" and scale "2" give precision 10 and scale 2; size blank and scale "2"
			// give precision 18 and scale 0.
			value = (!StringUtil.isBlank(column.size) && !StringUtil.isBlank(column.scale)) ? column.scale : "0";
			metadata.append("<precision>" + decimalSize + "</precision>");
			metadata.append("<scale>" + value + "</scale>");
		} else {
			// Non-number types get a length element only when a size is given.
			if (!StringUtil.isBlank(column.size)) {
				metadata.append("<length>" + column.size + "</length>");
			}
		}

	}

	/**
	 * Compares ignoring case; all integer and decimal names become Number, and any name not
	 * listed, such as "varchar", becomes Text.
	 */
	public String toSalesforceType(String value) {
		if (StringUtil.equalsIgnoreCase(value, "tinyint")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "smallint")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "int") || StringUtil.equalsIgnoreCase(value, "integer")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "long")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "double")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "float")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "bigint")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "decimal")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "numeric")) {
			return "Number";
		} else if (StringUtil.equalsIgnoreCase(value, "date")) {
			return "Date";
		} else if (StringUtil.equalsIgnoreCase(value, "time")) {
			return "Time";
		} else if (StringUtil.equalsIgnoreCase(value, "timestamp") || StringUtil.equalsIgnoreCase(value, "datetime")) {
			return "DateTime";
		} else if (StringUtil.equalsIgnoreCase(value, "longtext")) {
			return "LongTextArea";
		} else {
			return "Text";
		}
	}

	/**
	 * Puts the filter behind "Select * from foo " so the SOQL parser can read it, then sends each
	 * criterion as a reportFilters entry and the boolean logic by position; e.g. "WHERE Type='A'
	 * AND Stage='B'" gives two entries and "(1 AND 2)".
	 */
	public String buildReportJson(String filter) throws ChannelException {
		Vector<String> filterData = new Vector<String>();
		StringBuilder reportFilter = new StringBuilder();
		String filterCriteria = "Select * from foo " + filter;
		SoqlQuery query = SoqlQuery.parse(filterCriteria);
		// A filter that does not parse as a WHERE/ORDER BY tail fails with its text in the
		// message.
		if (null == query || query.getReport() == null) {
			throw ErrorFactory.create("500", "Failed to parse report filter [{0}].", new Object[] { filter });
		}
		ReportDefinition definition = query.getDefinition();
		appendReportFilter(definition.getFilter(), filterData, reportFilter);
		StringBuilder getBody = new StringBuilder();
		StringBuilder reportFilterBuffer = new StringBuilder();
		getBody.append("{\"reportMetadata\" : {\"hasDetailRows\" : true,\"hasRecordCount\" : true,");
		// Only the first ORDER BY column and its order are sent.
		if (definition.getSortItems().size() > 0) {
			getBody.append("\"sortBy\" : [{\"sortColumn\" : \"" + definition.getSortItems().get(0).getColumnName() + "\"," + "\"sortOrder\" : \""
					+ definition.getSortItems().get(0).getOrder().toString() + "\"}],");
		}
		getBody.append("\"reportFilters\" : [");
		for (String filterElement : filterData) {
			// Entries are joined with commas in the order appendReportFilter found them, which
			// matches the numbers in reportBooleanFilter.
			reportFilterBuffer.append((reportFilterBuffer.length() == 0) ? filterElement : "," + filterElement);
		}
		getBody.append(reportFilterBuffer.toString() + "],\"reportBooleanFilter\" : \"" + reportFilter.toString() + "\"}}");
		return getBody.toString();
	}

	/**
	 * Walks the filter tree depth-first, left before right: And/Or nodes add a parenthesised pair
	 * to reportFilter, and each criterion adds its JSON to filterData and its 1-based position to
	 * reportFilter. Other logical operators and node types add nothing.
	 */
	protected void appendReportFilter(AbstractNode filter, Vector<String> filterData, StringBuilder reportFilter) throws ChannelException {
		if (filter instanceof LogicalExpression2) {
			LogicalExpression2 booleanFilter = (LogicalExpression2) filter;
			BooleanOperator operator = booleanFilter.getOperator();
			// The and/or operator must be in uppercase.
			if (operator == BooleanOperator.And || operator == BooleanOperator.Or) {
				reportFilter.append("(");
				appendReportFilter(booleanFilter.getLeft(), filterData, reportFilter);
				reportFilter.append(" " + operator.toString().toUpperCase() + " ");
				appendReportFilter(booleanFilter.getRight(), filterData, reportFilter);
				reportFilter.append(")");
			}
		} else if (filter instanceof FilterCriterion) {
			FilterCriterion criterion = (FilterCriterion) filter;
			Column column = (Column) criterion.getColumn();
			if (criterion.getValue() instanceof Literal) {
				Literal literal = (Literal) criterion.getValue();
				String operator = toOperator(criterion.getOperatorString());
				String value = null;
				// A literal without text is sent as JSON null, anything else as a quoted string.
				if (literal.getValue().getText((String) null) == null) {
					value = "null";
				} else {
					value = "\"" + literal.getValue().getText((String) null) + "\"";
				}
				filterData.add("{\"value\" :" + value + "," + "\"operator\":\"" + operator + "\"" + "," + "\"column\" : \"" + SalesforceOperation.columnName(column)
						+ "\"}");
				// The size after adding is the criterion's 1-based position, so the first
				// criterion appears as 1.
				reportFilter.append(filterData.size());
			} else {
				// Only literal values are accepted; comparing against another column or expression
				// fails.
				throw new ChannelException("SalesforceReportException",
						"Invalid filter criteria in ReportFilter parameter. Criteria must be in the format: WHERE ColumnName='value'.");
			}
		}
	}

	/**
	 * Prefixes the table name when the column has one, e.g. "Account.Name", otherwise just "Name".
	 */
	private static String columnName(Column column) {
		StringBuilder sb = new StringBuilder();
		if (column.getTable() != null) {
			sb.append(column.getTable().getTableName()).append(".");
		}
		sb.append(column.getName());
		return sb.toString();
	}

	/**
	 * Maps the six comparison signs to report operator names; anything else, such as "like", is
	 * passed through unchanged.
	 */
	protected String toOperator(String operator) throws ChannelException {
		if (operator.equals("=")) {
			return "equals";
		} else if (operator.equals("!=")) {
			return "notEqual";
		} else if (operator.equals("<")) {
			return "lessThan";
		} else if (operator.equals(">")) {
			return "greaterThan";
		} else if (operator.equals("<=")) {
			return "lessOrEqual";
		} else if (operator.equals(">=")) {
			return "greaterOrEqual";
		} else {
			return operator;
		}
	}

	/**
	 * Copies properties into a new bag so each concurrent batch has its own job id, body and log
	 * name, then submits a CreateBatchOperation without waiting. Timeout defaults to 60 when
	 * unset; the tableName argument is stored as temporarydirectory, and poll(0) runs only when
	 * the last argument is true, which executeBulkQuery fills with parallelMode.
	 */
	private BatchHandle submitBatch(String jobId, String batchXml, String contentType, String tableName, int rowCount, String batchName,
			boolean resultChecking) throws ChannelException {
		ResultHandler2 batchProperties = this.context.createProperties();
		StringUtil.copyProperties(this.properties, batchProperties, true);
		batchProperties.setProperty("id", jobId);
		batchProperties.setProperty("aggregate", batchXml);
		batchProperties.setProperty("contenttype", contentType);
		batchProperties.setProperty("temporarydirectory", tableName);
		batchProperties.setProperty("loggingbatchid", batchName);
		int timeout = StringUtil.toIntOr(this.properties.getProperty("Timeout"), 60);
		BatchHandle batch = this.context.submit(new CreateBatchOperation(), batchProperties);
		batch.setLimit(rowCount);
		batch.setRetries(1);
		batch.setTimeout(timeout);
		if (resultChecking == true) {
			batch.poll(0);
		}
		return batch;
	}

	/**
	 * Runs a job-creation operation synchronously with the session retry and returns the id field
	 * of its first result row; no rows means a SoapFaultException. The job settings stay in
	 * properties afterwards.
	 */
	private String createJob(ConnectionInfo connection, OperationCallback callback, String objectType, String operation, String contentType,
			String externalIdField) throws ChannelException {
		String concurrencyMode = "Parallel";
		// Concurrency is Serial only when BulkAPIConcurrencyMode equals "serial" ignoring case;
		// any other or blank value keeps Parallel.
		if (!StringUtil.isBlank(connection.getValue("BulkAPIConcurrencyMode")) && "serial".equals(connection.getValue("BulkAPIConcurrencyMode").toLowerCase())) {
			concurrencyMode = "Serial";
		}
		this.properties.setProperty("ObjectName", objectType);
		this.properties.setProperty("Action", operation);
		this.properties.setProperty("ConcurrencyMode", concurrencyMode);
		this.properties.setProperty("ContentType", contentType);
		this.properties.setProperty("ExternalIdColumn", externalIdField);
		this.results.clear();
		execute(new SfBulkJob(), this.context, this.properties, callback);
		if (this.results.size() == 0) {
			throw new SoapFaultException("Unable to create a job for the batch!");
		}
		return ((ResultRow) this.results.elementAt(0)).getField("id");
	}

	/**
	 * Polls the handles in order with poll(10) until one finishes, stores its result id at the
	 * same index in results, nulls and closes that handle, and returns after that one. At least
	 * one non-null handle must be pending, because the loop only exits on a finished handle.
	 */
	private void waitForAnyBatch(ArrayList<BatchHandle> batches, ArrayList<String> results) throws ChannelException {
		BatchHandle batch = null;
		do {
			for (int i = 0; i < batches.size(); i++) {
				batch = batches.get(i);
				if (batch != null && batch.poll(10)) {
					results.set(i, batch.getResult().getProperty("id"));
					batches.set(i, null);
					batch.close();
					return;
				}
			}
		} while (true);
	}

	/**
	 * Logs the batch, job and object name to the Info#TEMP table and, when the result table
	 * exists, writes a nine-value row with "true", three nulls, the batch size, batch id, job id,
	 * object type and a null.
	 */
	private void recordBatchInfo(String batchId, int batchSize, String jobId, String objectType, SalesforceClient client, boolean logginTableExists)
			throws ChannelException {
		try {
			ResultHandler2 temp = this.context.createProperties();
			temp.setProperty("batchid", batchId);
			temp.setProperty("jobid", jobId);
			temp.setProperty("TableName", objectType);
			client.logInfo("Info#TEMP", temp);
			if (logginTableExists == true) {
				Vector row = new Vector();
				row.add("true");
				row.add(null);
				row.add(null);
				row.add(null);
				row.add(batchSize + "");
				row.add(batchId);
				row.add(jobId);
				row.add(objectType);
				row.add(null);
				client.writeRow(SalesforceClient.ROW_RESULT, row);
			}
		} catch (ChannelException e) {
			// A ChannelException keeps its own code and message; any other failure is wrapped with
			// its message.
			throw e;
		} catch (Exception tempError) {
			throw new ChannelException("Salesforce", StringUtil.messageOf(tempError), tempError);
		}
	}

	/**
	 * For each batch id in order, logs it, points the shared properties at the job and batch, and
	 * collects that batch's per-record results. Counts records whose success equals "true"
	 * ignoring case and, when the result table exists, writes one row per record; returns the
	 * total successes.
	 */
	private int collectBatchResults(ArrayList<String> batchIds, String jobId, String contentType, String tableName, SalesforceClient client,
			boolean logginTableExists) throws Exception {
		ResultHandler2[] batchResults = null;
		String successStatus = null;
		boolean success = false;
		int successCount = 0;
		for (String batchId : batchIds) {
			ResultHandler2 temp = this.context.createProperties();
			temp.setProperty("batchid", batchId);
			temp.setProperty("jobid", jobId);
			temp.setProperty("TableName", tableName);
			client.logInfo("Info#TEMP", temp);
			this.properties.setProperty("jobid", jobId);
			this.properties.setProperty("batchid", batchId);
			this.properties.setProperty("contenttype", contentType);
			batchResults = this.context.collect(new GetBatchResultsOperation(), this.properties);
			for (ResultHandler2 batchHandler : batchResults) {
				Vector data = new Vector();
				successStatus = batchHandler.getProperty("success");
				success = StringUtil.equalsIgnoreCase(successStatus, "true");
				if (success == true) {
					successCount++;
				}
				if (logginTableExists == true) {
					data.add(success == true ? "true" : "false");
					data.add(success == true ? "1" : "0");
					data.add(batchHandler.getProperty("errors_statuscode"));
					data.add(batchHandler.getProperty("errors_message"));
					data.add(success == true ? "1" : "0");
					data.add(batchId);
					data.add(jobId);
					data.add(tableName);
					data.add(batchHandler.getProperty("id"));
					client.writeRow(SalesforceClient.ROW_RESULT, data);
				}
			}
		}
		return successCount;

	}

	/**
	 * Sends the temp table's rows as a Bulk API job: builds XML or CSV batches of up to batchsize
	 * rows, creates the job when the first batch is ready, and keeps at most maxActiveBatches in
	 * flight. Afterwards it either records each batch or, with WaitForBulkResults, polls batch
	 * states until all finish and collects per-record results. Returns false without sending when
	 * the query has no recognised write part or table name.
	 */
	protected boolean executeBulkQuery(OperationCallback callback) throws ChannelException {
		boolean dataOperation = false;
		String query = this.query.getQueryText();
		String oper = "";
		OperationType operationType = this.getOperationType();
		String tableName = this.getTableName();
		if (operationType != OperationType.UNKNOWN && !StringUtil.isBlank(tableName)) {
			if (operationType == OperationType.INSERT) {
				oper = "insert";
				if (query.toLowerCase().contains("[externalidcolumn]")) {
					oper = "upsert";
					operationType = OperationType.UPSERT;
				}
			} else if (operationType == OperationType.UPDATE) {
				oper = "update";
			} else if (operationType == OperationType.DELETE) {
				oper = "delete";
			} else if (operationType == OperationType.UPSERT) {
				oper = "upsert";
			}
			ConnectionInfo connection = (ConnectionInfo) this.context.getAttribute("connection");
			SalesforceClient client = ((SalesforceConnection) this.connection).getClient();
			boolean loggingTableExists;
			try {
				// When the LastResultInfo result exists, outcomes go there row by row; otherwise
				// only @affectedrows is set and committed at the end.
				loggingTableExists = client.hasResult("LastResultInfo");
			} catch (Exception resultError) {
				throw new ChannelException("Salesforce", StringUtil.messageOf(resultError), resultError);
			}
			// batchsize must be 1 to 9999 to replace the default 10000; e.g. 2500 gives 2500,
			// 20000 keeps 10000.
			int batchsize = DEFAULT_PAGE_SIZE;
			if (!StringUtil.isBlank(connection.getValue("batchsize"))) {
				int userBatchSize = StringUtil.toInt(connection.getValue("batchsize"));
				if (userBatchSize > 0 && userBatchSize < DEFAULT_PAGE_SIZE) {
					batchsize = userBatchSize;
				}
			}
			dataOperation = true;
			String tableObjectType = this.query.getReport().getObjectName();
			String externalIDFieldName = "";
			if (oper.equals("upsert")) {
				externalIDFieldName = "id";
			}
			FieldInfo fInfo[] = this.getFieldMetadata();
			ColumnMap fieldMap = new ColumnMap(fInfo);
			RowReader rowReader = null;
			try {
				rowReader = client.openReader(new Row(tableName));
			} catch (Exception tempTableError) {
				throw new ChannelException("", ErrorFormatter.format(tempTableError));
			}

			StringBuffer batchXml = new StringBuffer();
			ColumnList<Column> targetColumns = this.getTargetColumns();
			ColumnList<Column> selectColumns = this.getSelectColumns();
			String contentType = "ZIP_XML";
			String resultContentType = "XML";

			// "xml" and "zip_xml" build XML bodies, "csv" and "zip_csv" build CSV bodies; blank or
			// other values keep ZIP_XML with an XML body.
			if (!StringUtil.isBlank(connection.getValue("BulkAPIContentType"))) {
				if (connection.getValue("BulkAPIContentType").toLowerCase().equals("xml")) {
					contentType = "XML";
					resultContentType = "XML";
				} else if (connection.getValue("BulkAPIContentType").toLowerCase().equals("zip_xml")) {
					contentType = "ZIP_XML";
					resultContentType = "XML";
				} else if (connection.getValue("BulkAPIContentType").toLowerCase().equals("csv")) {
					contentType = "CSV";
					resultContentType = "CSV";
				} else if (connection.getValue("BulkAPIContentType").toLowerCase().equals("zip_csv")) {
					contentType = "ZIP_CSV";
					resultContentType = "CSV";
				}
			}

			boolean resultChecking = StringUtil.toBoolean(connection.getValue("WaitForBulkResults"), false);
			// Select and target column lists must pair up by index, so a count mismatch fails
			// before any job is created.
			if (targetColumns.size() != selectColumns.size()) {
				throw new ChannelException("SalesforceException",
						"The number of columns used for the batch query does not match the number of columns requested from the temporary table. Please check the batch query.");
			}
			StringBuilder sbCsvHeaders = new StringBuilder();
			// The CSV header holds the select column names as written in the query, for columns
			// with usable metadata or relationship names; it is repeated at the top of every CSV
			// batch.
			if (resultContentType.equals("CSV")) {
				for (int i = 0; i < selectColumns.size(); i++) {
					String columnName = selectColumns.get(i).getName();
					if (fieldMap.contains(columnName) || isRelationshipField(columnName)) {
						FieldInfo fi = fieldMap.get(columnName);
						if (fi == null || (fi.isRestricted() == false || fi.isOptional())) {
							if (i > 0) {
								sbCsvHeaders.append(",");
							}
							sbCsvHeaders.append(columnName);
						}
					}
				}
				batchXml.append(sbCsvHeaders);
				batchXml.append("\r\n");
			}

			this.results.clear();

			String tempdirectory = connection.getValue("temporarydirectory");
			String jobId = null;
			ArrayList<BatchHandle> batchHandles = new ArrayList<BatchHandle>();
			ArrayList<String> batchIds = new ArrayList<String>();
			ArrayList<Integer> batchSizes = new ArrayList<Integer>();
			int totalSuccesses = 0;
			int batchNum = 0;
			// Each batch is logged as this prefix plus its 1-based number, e.g. the third batch
			// ends in "batch-3".
			String logBatchId = connection.getValue("_userconnection") + ":batch-";
			int inspectFrom = 0;
			int activeBatches = 0;
			// MaxThreads defaults to 5 concurrent batches; serial mode forces one batch at a time.
			int maxActiveBatches = StringUtil.toIntOr(connection.getValue("MaxThreads"), 5);
			boolean parallelMode = true;
			if (!StringUtil.isBlank(connection.getValue("BulkAPIConcurrencyMode")) && "serial".equals(connection.getValue("BulkAPIConcurrencyMode").toLowerCase())) {
				parallelMode = false;
				maxActiveBatches = 1;
			}

			// The Info#TEMP log table gets BatchId and JobId columns of 30 characters and a
			// 255-character TableName.
			FieldInfo extraColumns[] = new FieldInfo[3];
			extraColumns[0] = new FieldInfo("BatchId", Types.VARCHAR, 30);
			extraColumns[1] = new FieldInfo("JobId", Types.VARCHAR, 30);
			extraColumns[2] = new FieldInfo("TableName", Types.VARCHAR, 255);
			// create the temp log table only before submitting any batches
			createTempTable("Info#TEMP", extraColumns, client);
			// With no rows nothing is submitted and jobId stays null; the wait and record loops do
			// no work and, without a result table, 0 affected rows are reported.
			if (rowReader.rowCount() > 0) {
				int rowCountPerBatch = 0;
				if (resultContentType.equals("XML")) {
					batchXml
							.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sObjects xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
				}

				int columnIndex[] = new int[targetColumns.size()];
				FieldInfo fieldsInfo[] = new FieldInfo[targetColumns.size()];
				boolean relationShipField[] = new boolean[targetColumns.size()];
				String columnName = null;
				// The select column name is used for the metadata lookup, and the target column
				// name for the reader index. The externalidcolumn and x__r.y columns are text.
				for (int i = 0; i < fieldsInfo.length; i++) {
					columnName = selectColumns.get(i).getName();
					if (!fieldMap.contains(columnName) && !columnName.equalsIgnoreCase("externalidcolumn") && !isRelationshipField(columnName)) {
						fieldsInfo[i] = null;
						columnIndex[i] = 0;
						relationShipField[i] = false;
						continue;
					}

					relationShipField[i] = (columnName.contains("__r.") ? true : false);
					// Columns without metadata, such as externalidcolumn or x__r.y names, get a
					// VARCHAR FieldInfo, so formatValue leaves their text unchanged.
					fieldsInfo[i] = fieldMap.contains(columnName) ? fieldMap.get(columnName) : new FieldInfo(columnName, Types.VARCHAR, 0);
					// The value is read by the target column's lowercased name while metadata is
					// matched by the select column name at the same index.
					columnIndex[i] = rowReader.columnIndex(targetColumns.get(i).getName().toLowerCase());
				}

				while (rowReader.next()) {
					rowCountPerBatch++;
					if (resultContentType.equals("XML")) {
						batchXml.append("<sObject>");
					}
					for (int i = 0; i < fieldsInfo.length; i++) {
						if (fieldsInfo[i] == null) {
							continue;
						}
						columnName = fieldsInfo[i].getName();
						// skip restricted fields unless they are optional
						if (fieldsInfo[i] != null && fieldsInfo[i].isRestricted() && !fieldsInfo[i].isOptional()) {
							continue;
						}
						String cellValue = null;
						try {
							cellValue = rowReader.getValue(columnIndex[i]);
						} catch (Exception dataError) {
							throw new ChannelException("BulkRowsManager", StringUtil.messageOf(dataError), dataError);
						}

						String inputValue = null;
						// A blank cell stays null, which becomes an xsi:nil element in XML or
						// "#N/A" in CSV.
						if (!StringUtil.isBlank(cellValue)) {
							inputValue = SalesforceOperation.formatValue(fieldsInfo[i], cellValue);
						}

						// For upsert, the externalidcolumn column carries the name of the external
						// id field, not a value. The first row with a non-blank value replaces the "id"
						// placeholder, and the column itself is never sent as data.
						if (operationType == OperationType.UPSERT && columnName.toLowerCase().equals("externalidcolumn")) {
							if (externalIDFieldName.equals("id") && !StringUtil.isBlank(inputValue)) {
								externalIDFieldName = inputValue; // contains the externalID column name and not its value.
							}
							continue;
						}

						if (resultContentType.equals("XML")) {
							if (inputValue == null) {
								// e.g. a blank Phone gives <Phone xsi:nil="true"/>, which asks for
								// the field to be cleared.
								batchXml.append("<").append(columnName).append(" xsi:nil=\"true\"/>");
								continue;
							}
							if (!(StringUtil.isBlank(inputValue))) {
								if (relationShipField[i] == false) {
									batchXml.append("<").append(columnName).append(">").append(StringUtil.escapeXml(inputValue)).append("</").append(columnName)
											.append(">");
								} else {
									// A relationship column "Account__r.Name" with value "Acme"
									// gives <Account__r><Row><Name>Acme</Name></Row></Account__r>.
									String[] relationShipParts = StringUtil.split(columnName, ".");
									batchXml.append("<").append(relationShipParts[0]).append("><Row><").append(relationShipParts[1]).append(">")
											.append(StringUtil.escapeXml(inputValue)).append("</").append(relationShipParts[1]).append("></Row></")
											.append(relationShipParts[0]).append(">");
								}
							}
						} else if (resultContentType.equals("CSV")) {
							// for each column, add a comma: for the 1st no comma.
							if (i > 0) {
								batchXml.append(",");
							}
							if (inputValue == null) {
								batchXml.append("#N/A");
								continue;
							}
							if (!(StringUtil.isBlank(inputValue))) {
								// handle escaping if necessary
								batchXml.append(CsvEscaper.escape(inputValue));
							}
						}
					}
					if (resultContentType.equals("XML")) {
						batchXml.append("</sObject>");
					} else {
						batchXml.append("\r\n");
					}
					// A full batch closes its root element for XML, creates the job on first use
					// and is submitted.
					if (rowCountPerBatch == batchsize) {
						if (resultContentType.equals("XML")) {
							batchXml.append("</sObjects>");
						}
						if (jobId == null) {
							// The job is created once, with the external id field name known at
							// this point, so later rows cannot change it.
							jobId = this.createJob(connection, callback, tableObjectType, oper, contentType, externalIDFieldName);
						}

						// Frees a slot, then, without result checking, records finished batches in
						// submission order from inspectFrom and stops at the first one still
						// running; e.g. if batch 2 of 1 to 3 finishes first, nothing is recorded
						// until batch 1 finishes.
						if (activeBatches == maxActiveBatches) { // wait for a free slot
							waitForAnyBatch(batchHandles, batchIds);
							activeBatches--;
							while (!resultChecking && inspectFrom < batchNum && batchIds.get(inspectFrom) != null) {
								recordBatchInfo(batchIds.get(inspectFrom), batchSizes.get(inspectFrom), jobId, tableObjectType, client, loggingTableExists);
								batchIds.set(inspectFrom, null); // clear without shrinking to preserve indexes
								inspectFrom++;
							}
						}
						// The null id placeholder keeps batchIds aligned with batchHandles by
						// index; waitForAnyBatch fills it with the batch id when that handle
						// finishes.
						batchHandles.add(submitBatch(jobId, batchXml.toString(), contentType, tempdirectory, batchsize, logBatchId + (++batchNum),
								parallelMode));
						batchIds.add(null);
						batchSizes.add(rowCountPerBatch);
						// The total adds the rows submitted in this batch, and it is what
						// @affectedrows reports when results are not awaited.
						totalSuccesses += rowCountPerBatch;
						activeBatches++;
						// The buffer restarts with the XML header or the CSV header line for the
						// next batch.
						batchXml.setLength(0);
						if (resultContentType.equals("XML")) {
							batchXml
									.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sObjects xmlns=\"http://www.force.com/2009/06/asyncapi/dataload\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
						} else {
							if (resultContentType.equals("CSV")) {
								batchXml.append(sbCsvHeaders);
								batchXml.append("\r\n");
							}
						}
						rowCountPerBatch = 0;
					} /* end if - reached defined size for a batch */
				} /* end For All the rows*/
				// The XML remainder is guarded by size, the CSV remainder by its row count.
				if (resultContentType.equals("XML") && batchXml.length() > 158) { // skip a batch that holds only the opening header
					batchXml.append("</sObjects>");
					if (jobId == null) {
						jobId = this.createJob(connection, callback, tableObjectType, oper, contentType, externalIDFieldName);
					}
					if (activeBatches == maxActiveBatches) { // wait for a free slot
						waitForAnyBatch(batchHandles, batchIds);
						activeBatches--;
						while (!resultChecking && inspectFrom < batchNum && batchIds.get(inspectFrom) != null) {
							recordBatchInfo(batchIds.get(inspectFrom), batchSizes.get(inspectFrom), jobId, tableObjectType, client, loggingTableExists);
							batchIds.set(inspectFrom, null); // clear without shrinking to preserve indexes
							inspectFrom++;
						}
					}
					batchHandles.add(submitBatch(jobId, batchXml.toString(), contentType, tempdirectory, batchsize, logBatchId + (++batchNum),
							parallelMode));
					batchIds.add(null);
					batchSizes.add(rowCountPerBatch);
					totalSuccesses += rowCountPerBatch;
					activeBatches++;
				} else if (resultContentType.equals("CSV") && rowCountPerBatch > 0) {
					if (jobId == null) {
						jobId = this.createJob(connection, callback, tableObjectType, oper, contentType, externalIDFieldName);
					}
					if (activeBatches == maxActiveBatches) { // wait for a free slot
						waitForAnyBatch(batchHandles, batchIds);
						activeBatches--;
						while (!resultChecking && inspectFrom < batchNum && batchIds.get(inspectFrom) != null) {
							recordBatchInfo(batchIds.get(inspectFrom), batchSizes.get(inspectFrom), jobId, tableObjectType, client, loggingTableExists);
							batchIds.set(inspectFrom, null); // clear without shrinking to preserve indexes
							inspectFrom++;
						}
					}
					batchHandles.add(submitBatch(jobId, batchXml.toString(), contentType, tempdirectory, batchsize, logBatchId + (++batchNum),
							parallelMode));
					batchIds.add(null);
					batchSizes.add(rowCountPerBatch);
					totalSuccesses += rowCountPerBatch;
					activeBatches++;
				}
			}
			// Waits until every submitted batch has finished so all ids are known before recording
			// or polling.
			while (activeBatches > 0) {
				waitForAnyBatch(batchHandles, batchIds);
				activeBatches--;
			}
			if (!resultChecking) {
				try {
					// Records every batch from inspectFrom to the end, covering those the throttle
					// loop had not reached.
					while (inspectFrom < batchIds.size()) {
						recordBatchInfo(batchIds.get(inspectFrom), batchSizes.get(inspectFrom), jobId, tableObjectType, client, loggingTableExists);
						batchIds.set(inspectFrom, null); // clear without shrinking to preserve indexes
						inspectFrom++;
					}
				} catch (Exception tempError) {
					throw new ChannelException("Salesforce", StringUtil.messageOf(tempError), tempError);
				}
				this.results.clear();
				if (loggingTableExists == false) {
					this.context.setResult("@affectedrows", "" + totalSuccesses);
					this.context.commit();
				}
			} else {
				// BulkPollingInterval defaults to 500 ms between polls of the job's batch list.
				int pollingMS = StringUtil.toIntOr(connection.getValue("BulkPollingInterval"), 500);
				ResultHandler2 batchResults[] = null;
				Hashtable batchMap = new Hashtable();
				String batchId, batchState;
				for (String id : batchIds) {
					batchMap.put(id, id);
				}
				this.properties.setProperty("jobid", jobId);
				// Batches listed by the job but not submitted in this call are ignored; the loop
				// ends when each submitted id is Completed, Failed or Not Processed.
				while (batchMap.size() > 0) {
					waitFor(pollingMS);
					batchResults = this.context.collect(new BatchResultsOperation(), this.properties);
					for (ResultHandler2 r : batchResults) {
						batchId = r.getProperty("id");
						if (!batchMap.containsKey(batchId)) {
							continue;
						}
						batchState = r.getProperty("state");
						boolean isFinished = (batchState.equals("Completed") || batchState.equals("Failed") || batchState.equals("Not Processed") ? true : false);
						if (isFinished) {
							batchMap.remove(batchId);
						}
					} // batchResults loop
				} // while ids remain
				int successCount = 0;
				try {
					// The success count here is the number of records reported successful, unlike
					// the submitted-row total used on the other branch.
					successCount = collectBatchResults(batchIds, jobId, resultContentType, tableObjectType, client, loggingTableExists);
				} catch (Exception tempError) {
					throw new ChannelException("Salesforce", StringUtil.messageOf(tempError), tempError);
				}
				this.results.clear();
				if (loggingTableExists == false) {
					this.context.setResult("@affectedrows", "" + successCount);
					this.context.commit();
				}
			}

		}
		return dataOperation;
	}

	/**
	 * Drops and recreates the table so each run starts with an empty log; a failure in either step
	 * is wrapped with a formatted message.
	 */
	private static void createTempTable(String tableName, FieldInfo extraColumns[], SalesforceClient client) throws ChannelException {
		try {
			client.dropTable(tableName);
		} catch (Exception tableFail) {
			throw new ChannelException("", ErrorFormatter.format(tableFail));
		}
		try {
			client.createTable(tableName, extraColumns);
		} catch (Exception tableFail) {
			throw new ChannelException("", ErrorFormatter.format(tableFail));
		}
	}

	/**
	 * Loads field metadata for the report row's sObject, limited to its field list and filter.
	 */
	protected FieldInfo[] getFieldMetadata() throws ChannelException {
		Row row = this.query.getReport().getRow();
		return FieldMetadataProvider.loadFields(this.connection, row.getSobjectName(), row.getFieldList(), row.getFilter());
	}

	/**
	 * Checks the parts in the order insert, delete, update, upsert and takes the first match;
	 * insert and upsert need a source, delete and update need criteria.
	 */
	protected OperationType getOperationType() {
		OperationType operationType = OperationType.UNKNOWN;
		if (this.query.getInsertPart() != null && this.query.getInsertPart().getSource() != null) {
			operationType = OperationType.INSERT;
		} else if (this.query.getDeletePart() != null && this.query.getDeletePart().getCriteria() != null) {
			operationType = OperationType.DELETE;
		} else if (this.query.getUpdatePart() != null && this.query.getUpdatePart().getCriteria() != null) {
			operationType = OperationType.UPDATE;
		} else if (this.query.getUpsertPart() != null && this.query.getUpsertPart().getSource() != null) {
			operationType = OperationType.UPSERT;
		}
		return operationType;
	}

	/**
	 * Uses the same order and conditions as getOperationType, so the table name always belongs to
	 * the detected operation; it is null when none matches.
	 */
	protected String getTableName() throws ChannelException {
		String tableName = null;
		if (this.query.getInsertPart() != null && this.query.getInsertPart().getSource() != null) {
			tableName = query.getInsertPart().getSource().getName();
		} else if (this.query.getDeletePart() != null && this.query.getDeletePart().getCriteria() != null) {
			tableName = this.query.getDeletePart().getCriteria().getName();
		} else if (this.query.getUpdatePart() != null && this.query.getUpdatePart().getCriteria() != null) {
			tableName = this.query.getUpdatePart().getCriteria().getName();
		} else if (this.query.getUpsertPart() != null && this.query.getUpsertPart().getSource() != null) {
			tableName = this.query.getUpsertPart().getSource().getName();
		}
		return tableName;
	}

	/**
	 * Follows the same order and conditions as getTableName, returning the columns of that source
	 * or criteria, or null.
	 */
	protected ColumnList<Column> getTargetColumns() throws ChannelException {
		ColumnList<Column> columns = null;
		if (this.query.getInsertPart() != null && this.query.getInsertPart().getSource() != null) {
			columns = this.query.getInsertPart().getSource().getColumns();
		} else if (this.query.getDeletePart() != null && this.query.getDeletePart().getCriteria() != null) {
			columns = this.query.getDeletePart().getCriteria().getColumns();
		} else if (this.query.getUpdatePart() != null && this.query.getUpdatePart().getCriteria() != null) {
			columns = this.query.getUpdatePart().getCriteria().getColumns();
		} else if (this.query.getUpsertPart() != null && this.query.getUpsertPart().getSource() != null) {
			columns = this.query.getUpsertPart().getSource().getColumns();
		}
		return columns;
	}

	/**
	 * Unlike the methods above, insert, update and upsert parts only need to exist, and the order
	 * is insert, update, upsert, then delete criteria.
	 */
	protected ColumnList<Column> getSelectColumns() {
		ColumnList<Column> columns = null;
		if (this.query.getInsertPart() != null) {
			columns = this.query.getInsertPart().getColumns();
		} else if (this.query.getUpdatePart() != null) {
			columns = this.query.getUpdatePart().getColumns();
		} else if (this.query.getUpsertPart() != null) {
			columns = this.query.getUpsertPart().getColumns();
		} else if (this.query.getDeletePart() != null && this.query.getDeletePart().getCriteria() != null) {
			columns = this.query.getDeletePart().getCriteria().getColumns();
		}
		return columns;
	}

	/**
	 * Loads every field of the named table, with no field list or filter, and turns a
	 * ChannelException into a JsonException.
	 */
	protected FieldInfo[] getFieldMetadataFor(String tableName) throws JsonException {
		try {
			return FieldMetadataProvider.loadFields(this.connection, tableName, null, null);
		} catch (ChannelException e) {
			throw JsonException.of(e);
		}
	}

	protected String getConnectionObject() throws ChannelException {

		return this.connection.getValue("connectionobject");
	}

	/**
	 * Only TIMESTAMP and DATE soap types are reparsed and written in DATE_TIME_FORMAT or
	 * DATE_FORMAT; other types and a null FieldInfo return the value unchanged.
	 */
	protected static String formatValue(FieldInfo fInfo, String value) throws ChannelException {
		if (fInfo != null) {
			int sqlType = fInfo.getSoapType();

			if (sqlType == Types.TIMESTAMP) {
				DateFormatter dt = DateFormatter.parse(value, false, true);
				value = dt.format(DATE_TIME_FORMAT);
			} else if (sqlType == Types.DATE) {
				DateFormatter dt = DateFormatter.parse(value, false, true);
				value = dt.format(DATE_FORMAT);
			}
		}
		return value;
	}

	protected boolean hasFilters() {

		// True only when the definition exists and has at least one filter.
		if (this.query.getDefinition() != null && this.query.getDefinition().getFilters() != null && this.query.getDefinition().getFilters().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gives the row limit as text for a sortable report definition with a limit of 0 or more, e.g.
	 * 50 gives "50"; otherwise "".
	 */
	protected String getRowLimit() {
		String limitValue = "";
		if (query.getReport() instanceof ReportDefinition && (query.getReport() instanceof SortableReport)
				&& ((ReportDefinition) query.getReport()).getRowLimitValue() >= 0) {
			limitValue += ((ReportDefinition) query.getReport()).getRowLimitValue();
		}
		return limitValue;
	}

	/**
	 * Same rule as getRowLimit for the row offset, e.g. offset 20 gives "20" and a negative offset
	 * gives "".
	 */
	protected String getRowOffset() {
		String offsetValue = "";
		ReportBase report = query.getReport();
		if (report instanceof ReportDefinition && (report instanceof SortableReport) && ((ReportDefinition) report).getRowOffsetValue() >= 0) {
			offsetValue += ((ReportDefinition) report).getRowOffsetValue();
		}
		return offsetValue;
	}

	/**
	 * Returns the value for the label, then tries the label under the OTHER group; null when
	 * neither exists. fInfo must not be null.
	 */
	public static String lookupValue(FieldInfo fInfo, String groupLabel) {
		String result = null;
		if ((result = fInfo.getValueFor(groupLabel)) == null) {
			// Try finding in group of options named 'OTHER'
			result = fInfo.getValueFor("OTHER:" + groupLabel);
		}
		return result;
	}

	private SoqlQuery rewriteQuery(SoqlQuery query) {
		try {
			// Builds a filter criterion from the connection and query and rewrites the query with
			// it; any exception from either step keeps the query given.
			Criterion rewriteCriterion = new FilterBuilder().build((SalesforceConnection) this.connection, query);
			query = QueryRewriter.rewrite(query, rewriteCriterion);
		} catch (Exception ex) {
			// fall back to the original query
		}
		return query;
	}

	/**
	 * Sleeps in 50 ms ticks until the deadline passes, e.g. 500 ms takes about ten ticks; zero or
	 * a negative value returns at once.
	 */
	public void waitFor(int milliseconds) throws ChannelException {
		long until = System.currentTimeMillis() + milliseconds;
		while (System.currentTimeMillis() < until) {
			StringUtil.sleepTick(this, 50, true);
		}
	}
}
