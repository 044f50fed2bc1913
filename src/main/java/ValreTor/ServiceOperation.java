package ValreTor;

/** The name some first-commit files give an Operation. */
public interface ServiceOperation extends Operation {
}
