/*
 * Pairs a column list, fixed at construction, with an optional node that may stay null. clone
 * builds a fresh holder around a cloned list and clones the node only when one is set.
 */
package ValreTor;

/**
 * Holds a column list and an optional filter; clone copies both.
 */
public class ConnectionFactoryHolder implements CopyableConfig
{
	private final ColumnList<Column> factory;
	private AbstractNode handler;
	
	public ConnectionFactoryHolder(ColumnList<Column> factory) {
		this(factory, null);
	}
	
	public ConnectionFactoryHolder(ColumnList<Column> factory, AbstractNode handler) {
		this.factory = factory;
		this.handler = handler;
	}
	
	public ColumnList<Column> getFactory() {
		return factory;
	}
	
	public AbstractNode getHandler() {
		return handler;
	}
	
	@Override
	public Object clone() {
		// The one-argument constructor leaves the copy's handler null, so the step below sets it
		// only when the source has one. The cast back to the generic list type is unchecked.
		ConnectionFactoryHolder copy = new ConnectionFactoryHolder((ColumnList<Column>) this.factory.clone());
		if (this.handler != null) {
			copy.handler = (AbstractNode)this.handler.clone();
		}
		return copy;
	}
}
