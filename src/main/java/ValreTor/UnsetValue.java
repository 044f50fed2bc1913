package ValreTor;

/** The raw value of an option that nothing has set. */
public final class UnsetValue {
	public static final UnsetValue INSTANCE = new UnsetValue();

	private UnsetValue() {
	}
}
