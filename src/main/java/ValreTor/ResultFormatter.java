package ValreTor;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads a context's output items from a file format, and writes its input item in it. setContext
 * gives the context and starts afresh (reset).
 */
public abstract class ResultFormatter {
	private ServiceContext context;

	public void setContext(ServiceContext context) {
		this.context = context;
		reset();
	}

	public ServiceContext getContext() {
		return context;
	}

	/** Refuses to read or write before a context is set. */
	protected void checkContext() throws ChannelException {
		if (context == null)
			throw new ChannelException("rsb:format", "No context is set.");
	}

	public abstract void reset();

	public abstract void readFrom(InputStreamReader reader) throws ChannelException;

	public abstract void writeTo(OutputStreamWriter writer) throws ChannelException;
}
