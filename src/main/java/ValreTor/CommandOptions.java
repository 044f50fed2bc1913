package ValreTor;

/** How a DmlCommandBase runs: useTransaction makes its changes one transaction. */
public class CommandOptions {
	public boolean useTransaction;
}
