package ValreTor;

/** Reads a Bulk API reply: an error element (or a refused request) throws its exceptionMessage. */
public class AsyncJobResponse {
	public void read(HttpConnection connection) throws ChannelException {
		String reply = new ResultParser().readResponse(connection);
		if (reply.contains("<error")) {
			throw new ChannelException("Bulk", reply.replaceAll("(?s).*<exceptionMessage>(.*)</exceptionMessage>.*", "$1"));
		}
	}
}
