package ValreTor;

/** Keeps where the next page of a result starts (a query locator, or a page count for Bulk results). */
public interface PageProvider {

	void setNext(String next);

	default void setQueryLocator(String locator) {
		setNext(locator);
	}
}
