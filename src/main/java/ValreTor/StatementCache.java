package ValreTor;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/** The statements a client prepared, by id (from 1), each with its parameter types and long data. */
public class StatementCache {
	/** A prepared statement: the types the client last bound and the long data sent for each parameter. */
	static class Entry {
		final java.sql.PreparedStatement statement;
		int[] types;
		final HashMap<Integer, ByteArrayOutputStream> longData = new HashMap<Integer, ByteArrayOutputStream>();

		Entry(java.sql.PreparedStatement statement) {
			this.statement = statement;
		}
	}

	private final HashMap<Integer, Entry> entries = new HashMap<Integer, Entry>();
	private int lastId;

	synchronized int add(java.sql.PreparedStatement statement) {
		entries.put(++lastId, new Entry(statement));
		return lastId;
	}

	synchronized Entry get(int id) {
		return entries.get(id);
	}

	synchronized Entry remove(int id) {
		return entries.remove(id);
	}
}
