package ValreTor;

/** A link of the connection's connector chain. */
public interface Connector {
	Connector getNext() throws Exception;
}
