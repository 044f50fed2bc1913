package ValreTor;

/**
 * Base of the operations that talk to the service themselves (Bulk jobs and the like): initialize
 * (or connect) gives them the context and the connection's session, logging in when needed.
 */
public abstract class ProcedureBase implements Operation {

	protected OperationContext context = null;
	protected ServiceContext ctx = null;
	protected String serverUrl = null;
	protected String sessionId = null;
	protected String currentSessionId = null;
	protected String extraInfoXml = "";

	protected void initialize(OperationContext context) throws ChannelException {
		this.context = context;
		ResultHandler2 session = context.createProperties();
		SessionHelper.prepareSession(context, session);
		serverUrl = session.getProperty("serverurl");
		sessionId = session.getProperty("sessionid");
		currentSessionId = sessionId;
	}

	protected void connect(ServiceContext context) throws ChannelException {
		ctx = context;
		initialize(context);
	}

	protected String commonInfo = "";

	protected void login(ServiceContext context) throws ChannelException {
		connect(context);
	}

	/** Closes the Bulk job (its state Closed). */
	protected void terminateJob(String jobId) throws Exception {
		new AsyncJobCloser(context instanceof ServiceContext ? (ServiceContext) context : new CallContext(context, null, null, null), serverUrl, sessionId, jobId).closeJob();
	}

	/** Writes the children of the reply's element (e.g. /jobInfo) into the output item. */
	protected void processResponse(ServiceContext context, SoapParser reply, String root, String element, String prefix, boolean push) throws ChannelException {
		try {
			reply.setXPath(element);
		} catch (OpcException e) {
			try {
				reply.setXPath("/error/exceptionMessage");
			} catch (OpcException none) {
				throw new ChannelException("Bulk", "The reply holds no " + element + ".");
			}
			throw new ChannelException("Bulk", reply.getText());
		}
		ResultHandler2 out = context.getOutputItem();
		for (Object node : reply.getXmlNodes()) {
			out.setValue(prefix + ((XmlNode) node).getLocalName(), ((XmlNode) node).getText());
			if (((XmlNode) node).getLocalName().equals("object")) {
				out.setValue(prefix + "objectname", ((XmlNode) node).getText()); // output ObjectName
			}
		}
		if (push) {
			context.pushOutput();
		}
	}

	protected void pause(int milliseconds) throws ChannelException {
		StringUtil.sleepTick(this, milliseconds, true);
	}
}
