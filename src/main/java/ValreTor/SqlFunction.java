package ValreTor;

/** A function the driver evaluates with the help of the registry it belongs to. */
public abstract class SqlFunction extends GenericFunction {
	protected final FunctionRegistry registry;

	protected SqlFunction(FunctionRegistry registry, String name, int dataType, int minArgs, int maxArgs) {
		super(name, dataType, minArgs, maxArgs);
		this.registry = registry;
		this.builtin = false;
	}
}
