package ValreTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The context a connection runs its own calls in (login, logout, the operations it runs for a
 * statement): attribute "connection" is the connection, "statestore" a StateStore, and the context
 * is the page provider ("pageprovider"), keeping the next page's start as attribute "rows@next".
 * Rows written are kept in order.
 */
public class SessionContext implements ServiceContext, PageProvider {

	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();
	private final Properties2 settings;
	final Vector<ResultHandler2> rows = new Vector<ResultHandler2>();
	private ResultHandler2 row = null;

	public SessionContext(SalesforceConnection connection) {
		settings = connection.getHttpSettings();
		setAttribute("connection", connection);
		setAttribute("pageprovider", this);
		setAttribute("statestore", new StateStore());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		return (T) attributes.get(name.toLowerCase());
	}

	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name.toLowerCase());
		} else {
			attributes.put(name.toLowerCase(), value);
		}
	}

	@Override
	public Properties2 getSettings() {
		return settings;
	}

	@Override
	public ResultHandler2 createProperties() {
		return new QueryResult();
	}

	@Override
	public ResultHandler2 createRow() {
		row = new QueryResult();
		return row;
	}

	@Override
	public void writeRow() {
		rows.add(row);
	}

	@Override
	public void setNext(String next) {
		setAttribute("rows@next", next);
	}
}
