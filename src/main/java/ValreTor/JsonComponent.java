package ValreTor;

/**
 * The events the JSON engine reports to the component that owns it.
 */
public interface JsonComponent {
    void fireStartDocument(String name);

    void fireEndDocument(String name);

    void fireStartElement(String name);

    void fireEndElement(String name);

    void fireText(String text);

    void onError(int code, String message);
}
