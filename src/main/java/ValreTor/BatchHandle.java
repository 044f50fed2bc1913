package ValreTor;

import java.util.Vector;

/**
 * An operation started by OperationContext.submit, running on its own thread: poll waits for rows
 * (or the end), fetch hands up to the limit's rows on to a context, getResult is its first row. A
 * failure of the operation is thrown by the next poll or fetch; with retries left, it is run again.
 */
public class BatchHandle {

	private final OperationContext context;
	private final Operation op;
	private final ResultHandler2 inputs;
	private final Vector<ResultHandler2> rows = new Vector<ResultHandler2>();
	private Thread thread;
	private ChannelException failure = null;
	private boolean finished = false;
	private int retries = 0;
	private int limit = Integer.MAX_VALUE;
	private long deadline = 0;
	private ResultHandler2 first = null;

	BatchHandle(OperationContext context, Operation op, ResultHandler2 inputs) {
		this.context = context;
		this.op = op;
		this.inputs = inputs;
		start();
	}

	private void start() {
		thread = new Thread(() -> {
			ChannelException error = null;
			try {
				op.execute((ServiceContext) new CallContext(context, inputs, null, rows));
			} catch (ChannelException e) {
				error = e;
			} catch (RuntimeException e) {
				error = new ChannelException("batch", StringUtil.messageOf(e), e);
			}
			synchronized (rows) {
				failure = error;
				finished = true;
				rows.notifyAll();
			}
		}, "batch");
		thread.setDaemon(true);
		thread.start();
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setLimit(int limit) {
		this.limit = limit > 0 ? limit : Integer.MAX_VALUE;
	}

	/** Seconds the operation may run; 0 for no limit. */
	public void setTimeout(int seconds) {
		deadline = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
	}

	/** True when rows wait or the operation ended; waits up to timeoutMs (-1: until then, 0: not at all). */
	public boolean poll(int timeoutMs) throws ChannelException {
		synchronized (rows) {
			long until = timeoutMs < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMs;
			while (rows.isEmpty() && !finished && System.currentTimeMillis() < until) {
				if (deadline > 0 && System.currentTimeMillis() > deadline) {
					throw new ChannelException("batch", "The operation timed out.");
				}
				try {
					rows.wait(Math.max(1, Math.min(until - System.currentTimeMillis(), 100)));
				} catch (InterruptedException e) {
					return false;
				}
			}
			checkFailure();
			return !rows.isEmpty() || finished;
		}
	}

	private void checkFailure() throws ChannelException {
		if (failure != null) {
			ChannelException e = failure;
			failure = null;
			if (retries-- > 0) {
				finished = false;
				rows.clear();
				start();
			} else {
				throw e;
			}
		}
	}

	/** Hands the waiting rows, up to the limit, on to the context as its rows. */
	public void fetch(OperationContext target) throws ChannelException {
		synchronized (rows) {
			checkFailure();
			for (int n = 0; n < limit && !rows.isEmpty(); n++) {
				ResultHandler2 row = rows.remove(0);
				if (first == null) {
					first = row;
				}
				ResultHandler2 out = target.createRow();
				if (row instanceof InMemoryDataItem && out instanceof InMemoryDataItem) {
					((InMemoryDataItem) out).copyFrom(row);
				}
				if (row instanceof QueryResult && out instanceof QueryResult) {
					((QueryResult) out).copyRow((QueryResult) row);
				}
				target.writeRow();
			}
		}
	}

	public boolean isDone() {
		synchronized (rows) {
			return finished && failure == null && rows.isEmpty();
		}
	}

	public boolean hasMore() {
		return !isDone();
	}

	/** The operation's first row, once it has ended; null when it wrote none. */
	public ResultHandler2 getResult() throws ChannelException {
		synchronized (rows) {
			boolean ended;
			do {
				while (!finished) {
					try {
						rows.wait(100);
					} catch (InterruptedException e) {
						break;
					}
				}
				ended = finished;
				// A failure with retries left starts the operation again; its retry is awaited.
				checkFailure();
			} while (ended && !finished);
		}
		return first != null ? first : rows.isEmpty() ? null : rows.get(0);
	}

	public void close() {
		thread.interrupt();
	}
}
