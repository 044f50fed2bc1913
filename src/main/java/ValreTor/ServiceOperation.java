package ValreTor;

/** Another name of Operation. */
public interface ServiceOperation extends Operation {
}
