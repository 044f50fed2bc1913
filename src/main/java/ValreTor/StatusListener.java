/*
 * Callbacks that report progress counts and errors with a code and message.
 */
package ValreTor;

public interface StatusListener
{
	public void reportProgress(long bytes, final int done);

	public void reportError(final int code, final String message);
}
