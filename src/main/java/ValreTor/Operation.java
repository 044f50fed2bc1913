package ValreTor;

/**
 * An operation the provider runs by name (SalesforceOperation.createOperation). Operations
 * override their run method and their description under different names; each default
 * here hands on to the next name, so running execute(ServiceContext) reaches whichever one an
 * operation overrides, and getInfo() its description.
 */
public interface Operation {

	default void execute(ServiceContext context) throws ChannelException {
		execute((OperationContext) context);
	}

	default void execute(OperationContext context) throws ChannelException {
		runQuery(context);
	}

	default void runQuery(OperationContext context) throws ChannelException {
		configure(context);
	}

	default void configure(OperationContext context) throws JsonException {
		init(context);
	}

	default void init(OperationContext context) throws JsonException {
	}

	default String getInfo() {
		return describe();
	}

	default String describe() {
		return describeXml();
	}

	default String describeXml() {
		return getDescriptor();
	}

	default String getDescriptor() {
		return getDescription();
	}

	default String getDescription() {
		return getOperationName();
	}

	default String getOperationName() {
		return null;
	}

	default String getNamespace() {
		return "";
	}

	default String getNamePrefix() {
		return "";
	}
}
