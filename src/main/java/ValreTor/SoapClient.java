package ValreTor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Builds a SOAP envelope from the values set on it and sends it through HttpConnection. Once
 * caching is on, it receives the response as XML events. Every element whose path equals rootPath
 * becomes one row: a Vector whose positions are column indexes, handed out in the order column
 * names are first met, so all rows share one layout.
 */
public class SoapClient implements ResponseListener, XmlContentListener, BinaryDataListener {

	private OperationContext context = null;
	private String rootPath = null;
	private String lastRequest = "";
	private byte[] responseBytes = null;
	private Vector responseValues = new Vector();
	private String soapHeader = null;
	private String soapBody = null;
	private String namespace = null;
	private String encodingStyle = null;
	private String endpoint = null;
	private String methodName = null;
	private Vector bodyFragments = new Vector();
	private Vector fieldValues = new Vector();
	private Vector recordFields = new Vector();
	private Vector openElements = new Vector(); // Wrapping elements around the body fields
	private Hashtable namespaces = new Hashtable();
	private Hashtable headers = new Hashtable();
	private SoapParser parser = null;
	private Hashtable typeNames = null;

	// Construct a data path representation that can be matched against a rootPath
	// definition
	private StringBuffer path = new StringBuffer();
	/**
	 * Null outside a root-path element. While non-null, leaf elements below it are stored as
	 * fields of this row.
	 */
	private Vector currentRecord = null;
	private Vector recordRow = null; // The row parsed within a nested "records" tag
	private String currentField = null;
	private String queryString = null;
	// Holds the text content of the current element
	private StringBuffer text = new StringBuffer();
	private boolean collectingText = false;
	private HashMap columnIndexes = new HashMap(); // Map column-name to column-index
	/**
	 * Filled by mergeParams and never cleared, so entries from earlier calls stay in it.
	 */
	private HashMap mergedParams = new HashMap();
	private int nextColumnIndex = -1;
	private Stack typeStack = null; // When processing query SOAP responses,
									// the stack holds the current xsi:type value.
	// Rows gathered from nested "records" elements.
	private Vector records = null;

	// Rows parsed from the response, each one a Vector.
	private Vector results = null;
	private String size = null;
	private String doneValue = null;
	private JsonException error = null;
	private TextDecoder decoder = null;
	private boolean parsingQueryResult = false;
	/**
	 * True between a nested object element without a type and its end tag. Field values then go to
	 * recordRow instead of currentRecord.
	 */
	private boolean inRecords = false;
	private int recordCount = 0;

	// Lower-cased nested object names mapped to their type names
	private Hashtable<String, String> sObjectTypes;
	private boolean caching = false;

	private boolean suppressRecords = false; // If true, stop before adding resulting records
	private boolean recordsOnly = false;
	private boolean typeFound = false; // True if attribute "xsi:type" has been found for
	// the current row
	private boolean hasRecords = false;
	private boolean sendCookies = false; // Used to set the
											// HttpRequest "SendCookies" property
	private boolean binaryMode = false;

	private PageProvider pageProvider = null;

	// The bytes of the response, in every mode
	private ResponseBuffer responseDecoder = new ResponseBuffer();

	// ------------------------------------------------------------------------

	/**
	 * Constructor Initializes a SOAP client object.
	 * 
	 * @param ctx - the overall operation context for the current operation
	 *            request
	 */
	public SoapClient(OperationContext ctx) {
		context = ctx;
		reset();
	}

	/*
	 * Resets the state of the SOAP client, preparing it for a new SOAP call
	 */
	public void reset() {
		// Clears the request parts and the parse state. Headers, rootPath, soapBody, the parser,
		// columnIndexes and the flags set through setters are left as they are. A body set for one
		// call therefore also replaces the method element in later calls.
		setEncodingStyle("");
		setSoapHeader("");
		setMethodName("");
		setNamespace("");
		fieldValues = new Vector();
		recordFields = new Vector();
		bodyFragments = new Vector();
		openElements = new Vector();
		setEndpoint("");

		namespaces = new Hashtable();
		typeNames = new Hashtable();

		caching = false;
		sObjectTypes = new Hashtable<String, String>();
		path = new StringBuffer();
		currentRecord = null;
		recordRow = null;
		currentField = null;
		text = new StringBuffer();
		collectingText = false;
		new Hashtable();
		new Hashtable();
		typeStack = new Stack();
		nextColumnIndex = 0;
		records = new Vector();
		results = new Vector();

		try {
			// A missing or failing lookup is ignored, and pageProvider keeps its earlier value,
			// which is null on the first reset. While it is null, queryLocator values are dropped.
			pageProvider = (PageProvider) context.getObject("pageprovider");
		} catch (Exception e) {
			// Do nothing for now
		}

		// The decoder reports to this object. onCharData forwards decoded characters to the parser
		// when there is one.
		decoder = new TextDecoder("utf-8", this);
	}

	/**
	 * Assembles (and return) a complete SOAP request envelope. Note that user input
	 * (SOAP header, name, value) is included as-is, and that no error-checking is
	 * performed to prevent the user providing poorly structured (or malicious)
	 * content.
	 * 
	 * @return String The SOAP envelope.
	 * 
	 */

	private String buildEnvelope() {

		// Layout: XML declaration, Envelope with the declared namespaces, optional Header, then
		// Body. A non-empty soapBody fills the Body alone. Otherwise the Body holds one element
		// named methodName in the namespace, containing record fields, then the opened wrappers,
		// field values and raw fragments, then the wrapper end tags. Names, header text, wrapper
		// attributes and fragments go in unescaped; only field values are escaped.
		StringBuffer result = new StringBuffer();
		Enumeration nsKeys = null;
		String nameSpaceKey = null;

		result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		// The "merge" call also declares the xsi namespace
		if (methodName.equals("merge")) {
			result.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		} else {
			// Other methods get no xsi declaration. If their bodies use that prefix, it must be
			// added, for example through addNamespace.
			result.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		}

		// Hashtable gives no fixed key order, so the order of xmlns attributes may vary between
		// runs. Prefix "a" with URI "urn:x" produces xmlns:a="urn:x".
		nsKeys = namespaces.keys();
		while (nsKeys.hasMoreElements()) {
			nameSpaceKey = (String) nsKeys.nextElement();
			result.append(" xmlns");
			if (!JsonUtil.isNullOrEmpty(nameSpaceKey)) {
				result.append(":");
				result.append(nameSpaceKey);
			}
			result.append("=\"");
			result.append((String) namespaces.get(nameSpaceKey));
			result.append("\"");
		}

		result.append(">");

		// Header is optional
		if (!JsonUtil.isNullOrEmpty(soapHeader)) {

			// The header string is inserted exactly as given and must be well-formed XML.
			result.append("<SOAP-ENV:Header>");

			result.append(soapHeader);

			result.append("</SOAP-ENV:Header>");
		}

		result.append("<SOAP-ENV:Body>");

		// When set, this replaces the methodName element and everything added through
		// addRecordField, addFieldValue, addNestedElement and addRawXml. None of that is sent.
		if (!JsonUtil.isNullOrEmpty(getSoapBody())) {

			// The body is an XML fragment stored in a single string,
			// included in the soap envelope as-is
			result.append(getSoapBody());
		} else {

			result.append("<");
			result.append(methodName);
			result.append(" xmlns=\"");
			result.append(namespace);
			result.append("\">");

			Enumeration recFieldsEnum = recordFields.elements();

			Enumeration fieldsEnum = null;
			Enumeration bodyEnum = null;
			Enumeration openTagEnum = null;
			Hashtable nameValue = null;
			String name = "";
			String value = "";

			// Apply the recordFields first... These are the fields
			// that have been explicitly added by addRecordField.
			while (recFieldsEnum.hasMoreElements()) {
				nameValue = (Hashtable) recFieldsEnum.nextElement();
				// Each Hashtable holds exactly one pair, so its first key is the field name.
				name = (String) nameValue.keys().nextElement();
				value = (String) nameValue.get(name);

				// Empty values are left out entirely instead of being sent as empty elements.
				if (value != null && !value.equals("")) {
					result.append("<");
					result.append(name);
					result.append(">");
					result.append(JsonUtil.escapeXml(value));
					result.append("</");
					result.append(name);
					result.append(">");
				}
			}

			// Open the wrapping elements, with their optional attributes
			openTagEnum = openElements.elements();
			while (openTagEnum.hasMoreElements()) {
				nameValue = (Hashtable) openTagEnum.nextElement();
				name = (String) nameValue.keys().nextElement();
				value = (String) nameValue.get(name);
				result.append("<");
				result.append(name);
				// The value is raw attribute text: name items with value a="1" gives <items
				// a="1">.
				if (!JsonUtil.isNullOrEmpty(value)) {
					result.append(" ");
					result.append(value);
				}
				result.append(">");
			}

			// Apply the fieldValues values, these will be of form
			// "foo"->"abc" ( outputs <foo>abc</foo> )
			fieldsEnum = fieldValues.elements();
			while (fieldsEnum.hasMoreElements()) {
				nameValue = (Hashtable) fieldsEnum.nextElement();
				name = (String) nameValue.keys().nextElement();
				value = (String) nameValue.get(name);

				if (value != null && !value.equals("")) {
					result.append("<");
					result.append(name);
					result.append(">");
					result.append(JsonUtil.escapeXml(value));
					result.append("</");
					result.append(name);
					result.append(">");
				}
			}

			// Append the raw XML fragments as-is
			bodyEnum = bodyFragments.elements();
			String strNestedTag = "";
			while (bodyEnum.hasMoreElements()) {
				strNestedTag = (String) bodyEnum.nextElement();
				result.append(strNestedTag);
			}

			// Apply the ending tags for the hash list of nested (wrapping)
			// elements
			for (int i = openElements.size() - 1; i >= 0; i--) {
				nameValue = (Hashtable) openElements.elementAt(i);

				name = (String) nameValue.keys().nextElement();
				result.append("</");
				result.append(name);
				result.append(">");
			}

			result.append("</");
			result.append(methodName);
			result.append(">");
		}

		result.append("</SOAP-ENV:Body>");

		result.append("</SOAP-ENV:Envelope>");

		return result.toString();
	}

	/**
	 * Turns caching on or off. When caching is turned on, a parser is set up that
	 * parses the SOAP response and gathers its records into the result list.
	 */
	public void setCaching(boolean sendToQueue) {

		// Turning caching on builds a new parser and empties responseValues, results and the
		// binary buffer. Turning it off only clears the flag.
		caching = sendToQueue;

		// If caching is turned on, initialize the parser
		if (sendToQueue == true) {

			parser = new SoapParser();
			parser.setHandler(this);
			parser.setValidate(false);
			parser.setBuildDom(false);

			parser.config("CacheContent=false");
			parser.config("CheckPendingException=false");

			// Paths are built as "/a/b" with no trailing slash, so "/a/b/" is trimmed to match.
			// Only one slash is removed. rootPath must be set before caching is turned on, since
			// endsWith on null throws NullPointerException.
			if (rootPath.endsWith("/")) {
				int strLen = rootPath.length();
				rootPath = rootPath.substring(0, strLen - 1);
			}

			responseValues = new Vector();
			results = new Vector();
			responseDecoder = new ResponseBuffer();
		}

	}

	public void setQueryString(String qString) {
		queryString = qString;
	}

	/**
	 * Turns caching on and parses the given response text.
	 *
	 * @throws JsonException
	 */
	public void query(String qryText) throws JsonException {
		// The argument is handed to the parser as response text. It is not sent anywhere.
		setCaching(true);
		parser.input(qryText);
	}

	public void execute() throws JsonException {
		send(true);
	}

	/**
	 * Prepares the SOAP envelope, constructs and executes the HTTP request.
	 *
	 * @throws JsonException - If there is an up-stream error, this method throws
	 *          its own JsonException
	 */
	public void send(boolean asynch) throws JsonException {

		// The envelope is built at send time, so every setter must be called before this. Headers
		// from addHeader go on this one request and are then cleared.
		if (context == null) {
			throw ExceptionFactory.create("SoapException",
					"Internal Northwind error: ctx is null in call to ExecSoapService");
		}

		HttpRequest httpRequest = new HttpRequest(context.getSettings());

		String headerName = "";
		String headerValue = "";
		boolean isAsynch = asynch;

		// Add any headers (also cleared for next call)
		Enumeration ksHeaders = headers.keys();
		while (ksHeaders.hasMoreElements()) {
			headerName = (String) ksHeaders.nextElement();
			headerValue = (String) headers.get(headerName);
			httpRequest.addHeader(headerName, headerValue);
		}

		// Clear headers once they are added to the HttpRequest object
		headers.clear();

		httpRequest.setSendCookies(sendCookies);
		httpRequest.setUrl(getEndpoint());
		httpRequest.setContentType("text/xml; charset=utf-8");
		// For example, namespace "urn:x" and method "query" give "urn:x/query".
		httpRequest.addHeader("SOAPAction", namespace + "/" + methodName);

		HttpConnection connection = new HttpConnection(httpRequest, isAsynch);
		connection.setListener(this);

		try {
			error = null;
			connection.setBody(buildEnvelope());
			connection.execute();
		} catch (BulkException e) {

			String soapResponse = responseDecoder.getText();
			// A BulkException with a message is replaced by one carrying the SOAP faultstring. If
			// the response cannot be loaded, the original message is used instead. With an empty
			// message, the raw response is kept in lastRequest unless caching, and a stored
			// decoding error is thrown; otherwise the exception goes no further.
			if (!JsonUtil.isNullOrEmpty(e.getMessage())) {

				// Read the fault string out of the SOAP response
				XmlDocument doc = new XmlDocument();
				doc.setNamespaceAware(true);
				doc.setBuildDom(true);
				try {
					doc.load(soapResponse);
					doc.parse();
					doc.setXPath("/soapenv:Envelope/soapenv:Body/soapenv:Fault/faultstring");
				} catch (Exception dex) {
					throw new BulkException(e.getMessage());
				}

				throw new BulkException(doc.getText());
			}

			if (!caching) {
				lastRequest = soapResponse;
			}

			if (error != null) {
				throw this.error;
			}

		} finally {
			// Release the connection
			connection.close();
		}

		if (error != null) {
			throw this.error;
		}

	}

	/**
	 * Writes each cached row through context with the merged column map, then empties results. A
	 * JsonException from createRow or writeRow ends the loop and is thrown on; the remaining rows are
	 * still discarded.
	 */
	public void processRecords(OperationContext ctx) throws JsonException {

		HashMap mergedParams = parseQueryParams(queryString);

		ResultHandler2 result = null;

		int listSize = results.size();
		try {

			for (int i = 0; i < listSize; i++) {
				result = context.createRow();
				((QueryResult) result).setFromCache(true);
				((QueryResult) result).setRow((Vector) results.get(i));
				((QueryResult) result).setColumnMap(mergedParams);
				// Nothing in this class sets this back to false.
				hasRecords = true;

				context.writeRow();
			}
		} catch (JsonException e) {
			results.clear();
			throw e;
		}

		results.clear();
	}

	/**
	 * The caller can grab the resultset directly rather than adding records.
	 */
	public Vector getRecords() {
		// This is the live list, not a copy. processRecords clears it and setCaching(true)
		// replaces it.
		return results;
	}

	/**
	 * queryString has the form "a=b;c=d". Its keys are lower-cased, like the column names they are
	 * compared with. Column "Account.Name" at index 2 with "Account.Name=acct" yields "acct" -> 2.
	 */
	public HashMap parseQueryParams(String queryString) {

		HashMap params = new HashMap();

		if (!JsonUtil.isNullOrEmpty(queryString)) {
			String[] strValues = JsonUtil.split(queryString, true, ";");
			for (String paramKeyVal : strValues) {
				String[] keyValues = JsonUtil.split(paramKeyVal, true, "=");
				// The list ends with ";" (the SOQL builder's alias map does), leaving an empty entry.
				if (keyValues.length < 2)
					continue;
				params.put(keyValues[0].toLowerCase(), keyValues[1]);
			}
		}

		// Merge the column names with the provided query parameters
		HashMap mergedParams = mergeParams(columnIndexes, params);

		return mergedParams;
	}

	/**
	 * Insert the fieldName and fieldValue as a new hashtable key-value pair into
	 * the fieldValues vector. See also buildEnvelope() for usage details.
	 */
	public void addFieldValue(String fieldName, String fieldValue) {

		// Hashtable rejects null, so a null name or value throws NullPointerException here rather
		// than being skipped later.
		Hashtable nameValue = new Hashtable();
		nameValue.put(fieldName, fieldValue);
		fieldValues.add(nameValue);
	}

	/**
	 * Insert the fieldName and fieldValue as a new hashtable key-value pair into
	 * the recordFields vector. These are written before fieldValue's are written.
	 * See also buildEnvelope() for usage details.
	 */
	public void addRecordField(String fieldName, String fieldValue) {
		Hashtable nameValue = new Hashtable();
		nameValue.put(fieldName, fieldValue);
		recordFields.add(nameValue);
	}

	/**
	 * Insert the provided nested element into the bodyFragements vector. See also
	 * buildEnvelope() for usage details.
	 */
	public void addRawXml(String rawXML) {
		bodyFragments.add(rawXML);
	}

	/**
	 * Insert the provided nested element into the openElements Vector. See also
	 * buildEnvelope() for usage details.
	 */
	public void addNestedElement(String elementName, String elementNsDef) {
		// elementNsDef is the raw attribute text for the opening tag. Pass "" for none; null
		// throws NullPointerException in Hashtable.
		Hashtable openElement = new Hashtable();
		openElement.put(elementName, elementNsDef);
		openElements.add(openElement);
	}

	/**
	 * Add a namespace for the document header. An empty prefix declares the
	 * default namespace.
	 */
	public void addNamespace(String nameSpacePrefix, String nameSpaceURI) {

		// A second call with the same prefix replaces the earlier URI.
		if (!JsonUtil.isNullOrEmpty(nameSpacePrefix)) {
			namespaces.put(nameSpacePrefix, nameSpaceURI);
		} else {
			namespaces.put("", nameSpaceURI);
		}
	}

	public void setDefaultNamespace(String nameSpaceURI) {

		// Default namespace is an xmlns header element without prefix.
		namespaces.put("", nameSpaceURI);
	}

	// ------------------------------------------------------------------------

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String val) {
		rootPath = val;
	}

	// ------------------------------------------------------------------------

	public void setBinaryMode(boolean val) {
		binaryMode = val;
	}

	// ------------------------------------------------------------------------

	public String getResult() throws JsonException {
		// This is the text of the bytes buffered from the response.
		return responseDecoder.getText();
	}

	// ------------------------------------------------------------------------

	// Stores string that goes into SOAP header
	public String getSoapHeader() {
		return soapHeader;
	}

	// ------------------------------------------------------------------------

	public void setSoapHeader(String val) {
		soapHeader = val;
	}

	// ------------------------------------------------------------------------

	// Stores string that goes into SOAP body
	public String getSoapBody() {
		return soapBody;
	}

	// ------------------------------------------------------------------------

	public void setSoapBody(String val) {
		soapBody = val;
	}

	// ------------------------------------------------------------------------
	// Stores method name
	public String getMethodName() {
		return methodName;
	}

	// ------------------------------------------------------------------------

	public void setMethodName(String value) {
		methodName = value;
	}

	// ------------------------------------------------------------------------

	// Stores namespace
	public String getNamespace() {
		return namespace;
	}

	// ------------------------------------------------------------------------

	public void setNamespace(String value) {
		namespace = value;
	}

	// ------------------------------------------------------------------------

	// Stores encoding style
	public String getEncodingStyle() {
		return encodingStyle;
	}

	// ------------------------------------------------------------------------

	public void setEncodingStyle(String val) {
		encodingStyle = val;
	}

	// ------------------------------------------------------------------------

	public String getEndpoint() {
		return endpoint;
	}

	// ------------------------------------------------------------------------

	public void setEndpoint(String val) {
		endpoint = val;
	}

	// ------------------------------------------------------------------------

	public void setSendCookies(boolean val) {
		sendCookies = val;
	}

	// ------------------------------------------------------------------------

	public boolean isSendCookies() {
		return sendCookies;
	}

	// ------------------------------------------------------------------------

	public void addHeader(String k, String v) {
		// The same name replaces the earlier value. All headers are dropped after the next send.
		headers.put(k, v);
	}

	// ------------------------------------------------------------------------

	public void clearHeaders() {
		headers.clear();
	}

	// ------------------------------------------------------------------------

	public Vector getResponseValues() {
		return responseValues;
	}

	// ------------------------------------------------------------------------

	public byte[] getResponseBytes() {
		return responseBytes;
	}

	// ------------------------------------------------------------------------

	/**
	 * Copies the column indexes into the merged parameter map. String keys are
	 * lower-cased and replaced by the matching query parameter value, if any.
	 */
	private HashMap mergeParams(HashMap cols, HashMap params) {

		// Copies each column into mergedParams. String names are lower-cased and renamed when
		// params maps the lower-cased name; other keys are copied unchanged. Because the shared
		// field is returned, earlier entries remain.
		if (cols == null) {
			return null;
		}

		Object key = null;
		Object val = null;
		Enumeration itKey = JsonUtil.keys(cols);

		while (itKey.hasMoreElements()) {

			key = itKey.nextElement();
			val = cols.get(key);

			String mergedKey = "";
			if (key instanceof String) {

				mergedKey = ((String) key).toLowerCase();

				// Use the query string's name for this key when it has one
				String normalizedKey = "";
				if (params.containsKey(mergedKey)) {
					normalizedKey = params.get(mergedKey) + "";
				} else {
					normalizedKey = mergedKey;
				}
				mergedParams.put(normalizedKey, val);

			} else {
				mergedParams.put(key, val);
			}

		}
		return mergedParams;
	}

	/**
	 * Add an object at the specified index to the specified vector. If necessary,
	 * expand the vector.
	 */
	private void setPadded(Vector vector, Object val, int index) {

		// Grows the vector with nulls up to index before setting it. Size 2 and index 4 add three
		// nulls at 2, 3 and 4, then set 4. A negative index throws.
		int vectSize = vector.size();
		for (int i = vectSize; i <= index; i++) {
			vector.add(null);
		}
		vector.setElementAt(val, index);
	}

	/**
	 * Add record to the results vector. Update (local) counter, to keep track of
	 * added records
	 */
	private void addRecord(Vector row) {
		results.add(row);
		recordCount++;
	}

	/**
	 * Add a value into the provided vector ( result row ) at the index of its
	 * column. Columns seen for the first time get the next free index.
	 */
	private void addMappedValue(Vector row, String columnName, String colValue) {

		// A column name gets its index the first time any row uses it and keeps it, so rows line
		// up by position. With "Id" then "Name" seen, a row holding only Name becomes [null,
		// value].
		Object index = columnIndexes.get(columnName);

		Integer colIndex = null;
		if (index == null) {

			colIndex = new Integer(nextColumnIndex++);
			columnIndexes.put(columnName, colIndex);
		} else {
			colIndex = (Integer) index;
		}
		setPadded(row, colValue, colIndex.intValue());

	}

	@Override
	public void onStatus(int httpStatus, String responseMessage) {

	}

	@Override
	public void onHeader(String headerName, int headerNo, String headerValue) {

	}

	@Override
	public void onError(int statusCode, String statusMessage) {

	}

	@Override
	public void onEndTransfer(int status) {

	}

	@Override
	public void onConnected(int httpStatus, String responseMessage) {

	}

	@Override
	public void onLog(String name, String info) {

	}

	@Override
	public void onErrorInfo(int code, String message, String sql) {

	}

	// ------------------------------------------------------------------------

	@Override
	public void onCacheCheck(String uri, boolean[] useCache) {

	}

	// ------------------------------------------------------------------------

	/**
	 * Stores the response received in binary form.
	 */
	@Override
	public void onBinaryResponse(byte[] buffer, String uri, String contentType, String contentEncoding, boolean[] useCache) {

		this.responseBytes = buffer;

	}

	// ------------------------------------------------------------------------

	@Override
	public void onValue(String data) {

		responseValues.add(data);

	}

	// ------------------------------------------------------------------------

	@Override
	public void onProcessingInstruction(String name, String target, String data, String reserved, String reserved2, boolean dBoolean) {

	}

	// ------------------------------------------------------------------------

	@Override
	public void onStartTransfer(int httpStatus) {

	}

	// ------------------------------------------------------------------------

	@Override
	public void onPrefixMapping(String prefix, int reserved, String reserved2) {

	}

	// ------------------------------------------------------------------------

	/**
	 * Called when XML PCDATA is encountered
	 */
	@Override
	public void onCharacters(String data) {
		// Text is kept only while collectingText is on, between an element's start and its end. A
		// decoding failure empties the text and stores an error instead of throwing from the
		// callback.
		try {
			if (collectingText) {
				text.append(JsonUtil.decodeText(data));
			}
		} catch (Exception e) {
			text.setLength(0);
			error = ExceptionFactory.create("soap",
					"Unable to process SOAP response, conversion from byte to string failed.");
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void onComment(String comment) {

	}

	// ------------------------------------------------------------------------
	/**
	 * SAX content handler, handle the end of an element
	 */
	@Override
	public void onEndElement(String uri, String localName, String qName, boolean isCDATA) {

		// Order matters here. The root check runs while path still ends with this element, and the
		// path is trimmed only at the end.
		String elemName = stripPrefix(localName);

		// A record (a top-level row) ends when the path matches the
		// root path; its values have all been gathered by now.

		if (path.toString().equals(rootPath)) {
			if (records.size() > 0) {

				Vector tempRec = null;
				for (int j = 0; j < records.size(); j++) {

					tempRec = (Vector) records.elementAt(j);

					if (currentRecord != null) {
						for (int i = 0; i < currentRecord.size(); i++) {
							Object vval = currentRecord.elementAt(i);
							if (vval != null) {
								setPadded(tempRec, vval, i);
							}
						}
					}

					addRecord(tempRec);
				}

				records = new Vector();
			} else {
				if (currentRecord != null && !suppressRecords) {

					ObjectType currentType = (typeStack.size() == 0) ? null : (ObjectType) typeStack.peek();
					if (parsingQueryResult && !typeFound && recordsOnly) {

						if (currentType != null && currentType.aggregate) {
							addRecord(currentRecord);
						}
					} else {
						addRecord(currentRecord);
					}
				}
			}

			currentRecord = null;
			typeFound = false;

			if (parsingQueryResult && !typeStack.isEmpty()
					&& ((ObjectType) typeStack.peek()).elementName.equals(elemName)) {
				// Removes the type pushed when this root element started, if one was.
				typeStack.pop();
			}
		}
		// Pop the type of a closed nested element
		if (parsingQueryResult) {

			// A nested element pops its type only when that type is on top of the stack. Closing a
			// "records" element in records mode hands the finished nested row to records.
			ObjectType currentType = (typeStack.size() == 0) ? null : (ObjectType) typeStack.peek();
			if (currentType != null && ((currentType.elementName).equals(elemName))) {

				typeStack.pop();
				if ((currentType.elementName).equals("records") && inRecords) {
					records.add(recordRow);
					recordRow = null;
				}
			} else {
				// An element named in sObjectTypes that had no type attribute ends records mode
				// here.
				if (sObjectTypes.containsKey(elemName.toLowerCase())) {
					inRecords = false;
				}
			}
		}

		// Store the element's gathered text
		if (elemName.equals("done") && currentRecord == null && path.indexOf("result/done") != -1) {
			// The names done, queryLocator and size count only outside a row and below a result
			// element. The same names inside a row are stored as ordinary fields.
			doneValue = text.toString();
		} else if (elemName.equals("queryLocator") && currentRecord == null && path.indexOf("result/queryLocator") != -1) {
			if (pageProvider != null) {
				pageProvider.setQueryLocator(text.toString());
			}
		} else if (elemName.equals("size") && currentRecord == null && path.indexOf("result/size") != -1) {
			size = text.toString();
		} else {

			if (currentRecord != null) {

				// Adds the current field to the current field list, or to the
				// nested records row when inside a "records" element.
				if (currentField != null && this.collectingText) {

					Vector targetVect = (inRecords ? recordRow : currentRecord);
					if (targetVect != null) {
						addMappedValue(targetVect, currentField, text.toString());
					}
				}
			}
		}

		// Drops "/" plus the element name. Path "/a/b" closing "b" goes from 4 to 2 characters,
		// leaving "/a". This relies on start and end events stripping the same name.
		int pathLen = path.length();
		int offsetLen = elemName.length() + 1;
		int newLen = pathLen - offsetLen;

		path.setLength(newLen);

		// Because text is reset at every start and end, a parent's text after its last child is
		// never collected. Only leaf text is stored.
		text.setLength(0);
		this.collectingText = false;
		currentField = null;
	}

	// ------------------------------------------------------------------------

	/**
	 * Removes the namespace prefix from an element name.
	 */
	private String stripPrefix(String elemName) {

		// Drops everything up to the first colon: "ns:Id" gives "Id". Names without a colon are
		// returned unchanged.
		String strippedName = elemName;
		int idIndex = elemName.indexOf(":");
		if (idIndex != -1) {
			strippedName = elemName.substring(idIndex + 1);
		}

		return strippedName;
	}

	@Override
	public void onDirective(String instruction) {

	}

	@Override
	public void onAttributes(String elemName, String data[]) {

	}

	@Override
	public void onEntity(String localName) {

	}

	@Override
	public void onWhitespace(String content) {

	}

	@Override
	public void onCdata(String content) {

	}

	@Override
	public void onElementAttribute(String elemName, String attrName) {

	}

	/**
	 * SAX content handler, handle the start of an element
	 */
	@Override
	public void onStartElement(String uri, String localName, String qName, boolean isCDATA) {

		// All element must be stripped of their namespace prefix, if applicable
		String elemName = stripPrefix(localName);

		// The path is extended before the root check, so rootPath must include the record element
		// itself. For <a><row> it is "/a/row".
		path.append(("/" + elemName));

		// A new record starts when the path matches the root path

		if (path.toString().equals(rootPath)) {

			currentRecord = new Vector();

			if (parsingQueryResult) {
				typeFound = pushObjectType(elemName) != null;
			}
		}

		// Only elements within the record element get a field name,
		// taken from their path below the root path.
		if (path.indexOf(rootPath) != -1 && path.length() > rootPath.length()) {

			if (currentRecord == null) {
				currentField = null;
			} else {

				// The field name is the path below the root. Root "/a/row" and element path
				// "/a/row/Owner/Name" give "Owner/Name". In query-result mode it is replaced
				// below.
				currentField = path.substring((rootPath.length()) + 1);
				if (parsingQueryResult) {

					String lcaseElemName = elemName.toLowerCase();

					// Elements named in sObjectTypes (except custom "__c" fields)
					// are nested objects and have no value of their own
					if (!lcaseElemName.endsWith("__c") && sObjectTypes.containsKey(lcaseElemName)) {

						ObjectType nestedTable = pushObjectType(elemName);

						// Without a type the element holds nested "records"
						if (nestedTable == null) {
							inRecords = true;
						} else {
							typeFound = true;
						}

						currentField = null;
					} else if (inRecords) {

						// A nested "records" element starts a new nested row;
						// other fields are named after the current type

						if (elemName.equals("records")) {
							currentField = null;
							pushObjectType(elemName);
							recordRow = new Vector();
						} else {
							ObjectType type = (ObjectType) typeStack.peek();

							currentField = (((type.typeName) + ".") + elemName);
						}
					} else {

						ObjectType type = (ObjectType) typeStack.peek();

						// Aggregate rows use the bare element name. Other types give
						// "Type.element", e.g. "Contact.Email".
						if (type.aggregate) {
							currentField = elemName;
						} else {
							currentField = (((type.typeName) + ".") + elemName);
						}
					}
				}
			}
		} else {
			currentField = null;
		}

		// Turn gathering of text on
		text.setLength(0);
		// Text collection starts afresh for every element, including those outside any row.
		this.collectingText = true;

	}

	/**
	 * Pushes and returns the type for the element being started, read from the parser's current
	 * attributes. It is only meaningful during onStartElement and needs the parser that setCaching
	 * creates. Returns null and pushes nothing when no prefixed "type" attribute is found.
	 */
	private ObjectType pushObjectType(String tableAlias) {

		// "Owner", "Who" and "What" are pushed under their own name
		if (tableAlias.toLowerCase().equals("owner") || tableAlias.toLowerCase().equals("who")
				|| tableAlias.toLowerCase().equals("what")) {
			// These three names are pushed under their own name without reading any attribute.
			ObjectType objType = new ObjectType();
			objType.elementName = tableAlias;
			objType.typeName = tableAlias;

			typeStack.push(objType);
			return objType;
		} else {

			String type = null;

			// Look for a prefixed "type" attribute on the current element
			for (int attIndex = 0; attIndex < parser.getAttributeCount(); attIndex++) {

				if ((parser.getAttributeName(attIndex)).equals("type")) {
					type = parser.getAttributeValue(attIndex);
				}

				if (type != null) {

					int idIndex = type.indexOf(":");
					// The local part of the type value: "ns:Contact" gives "Contact".
					String isAnonymousTable = type.substring(idIndex + 1);
					String lcaseElemName = tableAlias;

					// For a "records" element, the mapping is looked up by the type name rather
					// than the element name.
					if (tableAlias.equals("records")) {
						lcaseElemName = isAnonymousTable;
					}

					// A type value without a prefix is not accepted, and the scan moves on to the
					// next attribute.
					if (idIndex != -1) {

						ObjectType objType = new ObjectType();
						objType.elementName = tableAlias;

						String mappedName = sObjectTypes.get(lcaseElemName.toLowerCase());
						// A mapping to an empty name falls back to the type's local part.
						if (mappedName != null && !mappedName.equals("")) {
							objType.typeName = mappedName;
						} else {
							objType.typeName = isAnonymousTable;
						}

						// Rows of this type keep bare column names and pass the recordsOnly
						// filter.
						if ((objType.typeName).equals("AggregateResult")) {
							objType.aggregate = true;
						}

						typeStack.push(objType);
						return objType;

					}
				}
			}
		}

		return null;
	}


	@Override
	public void onAttribute(String name, String value) {

	}

	public String getSize() {
		return size;
	}

	public String getDoneValue() {
		return doneValue;
	}

	public boolean hasRecords() {
		return hasRecords;
	}

	public void setParsingQueryResult(boolean value) {
		parsingQueryResult = value;
	}

	/**
	 * Input like "Account=Acct,Contact" adds "account" -> "Acct" and "contact" -> "". Keys are
	 * lower-cased for lookups, and entries add to those already set until reset.
	 */
	public void setSObjectTypes(String sObject_types) {

		String[] strValues = JsonUtil.split(sObject_types, true, ",");
		for (String typeKeyVal : strValues) {
			String[] keyValues = JsonUtil.split(typeKeyVal, true, "=");
			sObjectTypes.put(keyValues[0].toLowerCase(), keyValues.length > 1 ? keyValues[1] : "");
		}
	}

	public void setSuppressRecords(boolean suppress) {
		suppressRecords = suppress;
	}

	/**
	 * If recordsOnly set to "true" records will only be returned if there was an
	 * xsi:type tag/attribute on the element.
	 */
	public void setRecordsOnly(boolean val) {
		recordsOnly = val;
	}

	// ------------------------------------------------------------------------
	public void setSessionId(String sessionId) {
	}

	@Override
	public void onCharData(char[] data, int offset, int reserved) throws Exception {
		if (parser != null) {
			// Without a parser, when caching is off, decoded characters are dropped.
			parser.write(data, offset, reserved);
		}
	}

	@Override
	public void onData(int operationType, byte[] buffer, int byteOffset, int byteLength) {

		// Other operation types are ignored.
		if (operationType == 1) {
			try {
				// The raw bytes are kept for getResult and for a fault's text. Outside binary
				// mode they are also decoded and parsed as they arrive.
				responseDecoder.append(buffer, byteOffset, byteLength);
				if (!binaryMode) {
					decoder.decode(buffer, byteOffset, byteLength);
				}
			} catch (Exception e) {
				// Exceptions are stored in error rather than thrown from the callback. A
				// non-JsonException is wrapped with its message.
				if (e instanceof JsonException) {
					error = (JsonException) e;
				} else {
					error = new JsonException("TextDecoder", JsonUtil.getMessage(e));
				}
			}
		}
	}
}
