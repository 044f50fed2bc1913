package ValreTor;

/** Answers one command of a MySQL-protocol client. */
public interface CommandHandler {
	CommandResponse handle(CommandPacket request) throws Exception;
}
