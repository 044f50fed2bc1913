package ValreTor;

/** The base of the metadata providers: the connection they answer for (may be null). */
public abstract class BaseMetadataProvider {
	protected BaseMetadataProvider(ConnectionInfo connection, Object settings) {
	}
}
