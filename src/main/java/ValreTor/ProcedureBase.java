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

	protected void pause(int milliseconds) throws ChannelException {
		StringUtil.sleepTick(this, milliseconds, true);
	}
}
