package ValreTor;

/**
 * Listener handed to the XML component.
 */
public interface XmlEventListener {
}
