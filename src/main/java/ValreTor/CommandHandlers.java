package ValreTor;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/*
 * The command handlers HandlerDispatcher registers by MySQL command code. Each runs its command on
 * the session's JDBC connection; a statement's failure is answered as an error with the
 * SQLException's code and message.
 */

/** A handler of a client connection's commands. */
abstract class SessionCommandHandler implements CommandHandler {
	protected final ServerSession session;
	protected final ConnectionState state;

	SessionCommandHandler(ServerSession session, ConnectionState state) {
		this.session = session;
		this.state = state;
	}

	public CommandResponse handle(CommandPacket request) throws Exception {
		try {
			return run(request);
		} catch (SQLException e) {
			return CommandResponse.error(e.getErrorCode(), e.getMessage());
		}
	}

	abstract CommandResponse run(CommandPacket request) throws Exception;

	/** The rows of a statement run, else the count of rows it changed. */
	static CommandResponse result(java.sql.Statement statement, boolean rows) throws Exception {
		if (!rows)
			return CommandResponse.ok(Math.max(statement.getUpdateCount(), 0));
		try (java.sql.ResultSet results = statement.getResultSet()) {
			return CommandResponse.rows(results);
		}
	}
}

/** Codes with no handler of their own: ER_UNKNOWN_COM_ERROR. */
class DefaultCommandHandler extends SessionCommandHandler {
	DefaultCommandHandler(ServerSession session, ConnectionState state) {
		super(session, state);
	}

	CommandResponse run(CommandPacket request) {
		return CommandResponse.error(1047, "Unknown command " + request.getCommand() + ".");
	}
}

/** COM_QUIT: the connection closes, with no answer. */
class QuitCommandHandler extends SessionCommandHandler {
	QuitCommandHandler(ServerSession session, ConnectionState state) {
		super(session, state);
	}

	CommandResponse run(CommandPacket request) {
		state.closed = true;
		return CommandResponse.none();
	}
}

/** COM_INIT_DB: the database named becomes the connection's schema. */
class InitDbCommandHandler extends SessionCommandHandler {
	InitDbCommandHandler(ServerSession session, ConnectionState state) {
		super(session, state);
	}

	CommandResponse run(CommandPacket request) throws Exception {
		String database = request.readText();
		session.getConnection().setSchema(database);
		state.database = database;
		return CommandResponse.ok(0);
	}
}

/** COM_QUERY: runs the statement text. */
class QueryCommandHandler extends SessionCommandHandler {
	QueryCommandHandler(ServerSession session, ConnectionState state) {
		super(session, state);
	}

	CommandResponse run(CommandPacket request) throws Exception {
		try (java.sql.Statement statement = session.getConnection().createStatement()) {
			return result(statement, statement.execute(request.readText()));
		}
	}
}

/** COM_FIELD_LIST: the columns of a table (NUL, then an optional column name pattern). */
class FieldListCommandHandler extends SessionCommandHandler {
	FieldListCommandHandler(ServerSession session, ConnectionState state) {
		super(session, state);
	}

	CommandResponse run(CommandPacket request) throws Exception {
		String table = request.readText();
		String pattern = request.readText();
		try (java.sql.ResultSet columns = session.getConnection().getMetaData().getColumns(null, state.database, table,
				pattern.isEmpty() ? "%" : pattern)) {
			return CommandResponse.fields(columns);
		}
	}
}

/** The COM_STMT_* handlers: a statement id (4 bytes) first, then the command's arguments. */
abstract class StatementCommandHandler extends SessionCommandHandler {
	protected final StatementCache cache;

	StatementCommandHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state);
		this.cache = cache;
	}

	CommandResponse run(CommandPacket request) throws Exception {
		int id = (int)request.readInt(4);
		StatementCache.Entry entry = cache.get(id);
		if (entry == null)
			return CommandResponse.error(1243, "Unknown prepared statement handler (" + id + ") given to " + getClass().getSimpleName() + ".");
		return run(request, id, entry);
	}

	abstract CommandResponse run(CommandPacket request, int id, StatementCache.Entry entry) throws Exception;
}

/** COM_STMT_PREPARE: prepares the statement text; the answer carries its id. */
class StmtPrepareHandler extends SessionCommandHandler {
	private final StatementCache cache;

	StmtPrepareHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state);
		this.cache = cache;
	}

	CommandResponse run(CommandPacket request) throws Exception {
		java.sql.PreparedStatement statement = session.getConnection().prepareStatement(new String(request.readRest(), StandardCharsets.UTF_8));
		return CommandResponse.prepared(cache.add(statement), statement);
	}
}

/**
 * COM_STMT_EXECUTE: flags (1 byte), iteration count (4), then for a statement with parameters the
 * NULL bitmap, the new-parameters-bound flag, the types (2 bytes each, kept for later executions)
 * and the values in the binary protocol; a parameter sent as long data takes that data.
 */
class StmtExecuteHandler extends StatementCommandHandler {
	StmtExecuteHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state, cache);
	}

	CommandResponse run(CommandPacket request, int id, StatementCache.Entry entry) throws Exception {
		request.readInt(5);
		int count = entry.statement.getParameterMetaData().getParameterCount();
		if (count > 0) {
			byte[] nulls = request.readBytes((count + 7) / 8);
			if (request.readInt(1) == 1) {
				entry.types = new int[count];
				for (int i = 0; i < count; i++)
					entry.types[i] = (int)request.readInt(2);
			}
			for (int i = 0; i < count; i++) {
				Object value;
				if (entry.longData.containsKey(i))
					value = bytesValue(entry.types[i], entry.longData.get(i).toByteArray());
				else if ((nulls[i / 8] & (1 << (i % 8))) != 0)
					value = null;
				else
					value = readValue(request, entry.types[i]);
				entry.statement.setObject(i + 1, value);
			}
		}
		entry.longData.clear();
		return result(entry.statement, entry.statement.execute());
	}

	/** A value of the binary protocol; the type's high byte 0x80 marks an unsigned integer. */
	static Object readValue(CommandPacket request, int type) {
		boolean unsigned = (type & 0x8000) != 0;
		switch (type & 0xFF) {
			case 0x01:
				return unsigned ? (int)request.readInt(1) : (int)(byte)request.readInt(1);
			case 0x02: case 0x0d:
				return unsigned ? (int)request.readInt(2) : (int)(short)request.readInt(2);
			case 0x03: case 0x09:
				return unsigned ? request.readInt(4) : (Object)(int)request.readInt(4);
			case 0x08: {
				long value = request.readInt(8);
				return unsigned && value < 0 ? new BigInteger(Long.toUnsignedString(value)) : (Object)value;
			}
			case 0x04:
				return Float.intBitsToFloat((int)request.readInt(4));
			case 0x05:
				return Double.longBitsToDouble(request.readInt(8));
			case 0x06:
				return null;
			case 0x07: case 0x0a: case 0x0c: {
				int length = (int)request.readInt(1);
				if (length == 0)
					return null;
				LocalDate date = LocalDate.of((int)request.readInt(2), (int)request.readInt(1), (int)request.readInt(1));
				if ((type & 0xFF) == 0x0a)
					return date;
				LocalTime time = length < 7 ? LocalTime.MIDNIGHT
					: LocalTime.of((int)request.readInt(1), (int)request.readInt(1), (int)request.readInt(1), length > 7 ? (int)request.readInt(4) * 1000 : 0);
				return LocalDateTime.of(date, time);
			}
			case 0x0b: {
				int length = (int)request.readInt(1);
				if (length == 0)
					return LocalTime.MIDNIGHT;
				request.readInt(5);
				return LocalTime.of((int)request.readInt(1), (int)request.readInt(1), (int)request.readInt(1), length > 8 ? (int)request.readInt(4) * 1000 : 0);
			}
			default:
				return bytesValue(type, request.readBytes((int)request.readLength()));
		}
	}

	/** The bytes of a blob type (0xf9 to 0xfc) as they are, of any other type as UTF-8 text. */
	static Object bytesValue(int type, byte[] bytes) {
		int code = type & 0xFF;
		return code >= 0xf9 && code <= 0xfc ? bytes : new String(bytes, StandardCharsets.UTF_8);
	}
}

/** COM_STMT_SEND_LONG_DATA: parameter number (2 bytes) and a piece of its value; no answer. */
class StmtSendLongDataHandler extends StatementCommandHandler {
	StmtSendLongDataHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state, cache);
	}

	CommandResponse run(CommandPacket request, int id, StatementCache.Entry entry) throws Exception {
		int parameter = (int)request.readInt(2);
		entry.longData.computeIfAbsent(parameter, p -> new ByteArrayOutputStream()).write(request.readRest());
		return CommandResponse.none();
	}
}

/** COM_STMT_CLOSE: drops the statement; no answer. */
class StmtCloseHandler extends StatementCommandHandler {
	StmtCloseHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state, cache);
	}

	CommandResponse run(CommandPacket request, int id, StatementCache.Entry entry) throws Exception {
		cache.remove(id).statement.close();
		return CommandResponse.none();
	}
}

/** COM_STMT_RESET: drops the long data sent for the statement. */
class StmtResetHandler extends StatementCommandHandler {
	StmtResetHandler(ServerSession session, ConnectionState state, StatementCache cache) {
		super(session, state, cache);
	}

	CommandResponse run(CommandPacket request, int id, StatementCache.Entry entry) {
		entry.longData.clear();
		return CommandResponse.ok(0);
	}
}
