/*
 * Routes each incoming command packet to a handler chosen by its numeric command code. The
 * constructor fills a fixed table once, mapping a few codes to dedicated handlers and the rest to
 * one shared default handler; handle then looks up the packet's code and delegates to that
 * handler. The five statement handlers at codes 22 to 26 all receive the same StatementCache, so
 * whatever one of them stores there is visible to the others for this dispatcher's lifetime.
 */
package ValreTor;

/**
 * Dispatches commands to their handlers.
 */
final class HandlerDispatcher implements CommandHandler {
    private final ServerSession context;
    private final StatementCache bindings = new StatementCache();
    private ConnectionState connectionState;
    /**
     * Indexed by command code. Slots 29 to 125 are never assigned and stay null; handle resolves
     * them to the default handler at dispatch time.
     */
    private CommandHandler[] handlers = new CommandHandler[127];
    /**
     * Last slot of the table, set to the default handler in registerHandlers and used as the
     * fallback.
     */
    private static final int DEFAULT_INDEX = 126;

    /**
     * Constructor.
     *
     * @param context the request processing context.
     * @param connectionState the connection state associated with the command.
     */
    public HandlerDispatcher(ServerSession context, ConnectionState connectionState) {
        this.context = context;
        this.connectionState = connectionState;
        registerHandlers();
    }

    /**
     * Registers the handlers by command code; unassigned codes fall back to the default handler.
     */
    private void registerHandlers() {
        DefaultCommandHandler defaultHandler = new DefaultCommandHandler(context,
            connectionState);

        handlers[0] = defaultHandler;
        handlers[1] = new QuitCommandHandler(context,
            connectionState);
        handlers[2] = new InitDbCommandHandler(context,
            connectionState);
        handlers[3] = new QueryCommandHandler(context,
            connectionState);
        handlers[4] = new FieldListCommandHandler(context,
            connectionState);
        handlers[5] = defaultHandler;
        handlers[6] = defaultHandler;
        handlers[7] = defaultHandler;
        handlers[8] = defaultHandler;
        handlers[9] = defaultHandler;
        handlers[10] = defaultHandler;
        handlers[11] = defaultHandler;
        handlers[12] = defaultHandler;
        handlers[13] = defaultHandler;
        handlers[14] = defaultHandler;
        handlers[15] = defaultHandler;
        handlers[16] = defaultHandler;
        handlers[17] = defaultHandler;
        handlers[18] = defaultHandler;
        handlers[19] = defaultHandler;
        handlers[20] = defaultHandler;
        handlers[21] = defaultHandler;

        handlers[22] = new StmtPrepareHandler(context,
            connectionState, bindings);
        handlers[23] = new StmtExecuteHandler(context,
            connectionState, bindings);
        handlers[24] = new StmtSendLongDataHandler(context,
            connectionState, bindings);
        handlers[25] = new StmtCloseHandler(context,
            connectionState, bindings);
        handlers[26] = new StmtResetHandler(context,
            connectionState, bindings);
        handlers[27] = defaultHandler;

        handlers[28] = defaultHandler;

        handlers[DEFAULT_INDEX] = defaultHandler;
    }

    @Override
    public CommandResponse handle(CommandPacket request) throws Exception {
        CommandResponse result = null;
        CommandHandler handler = null;

        // Codes of 127 and above lie outside the table, so they go to the default handler instead
        // of indexing past its end.
        if (request.getCommand() >= handlers.length) {
            handler = handlers[DEFAULT_INDEX];
        } else {
            handler = handlers[request.getCommand()];
        }

        // A code inside the range whose slot was never registered, such as 60, leaves a null slot
        // and falls back the same way.
        if (null == handler) {
            handler = handlers[DEFAULT_INDEX];
        }

        result = handler.handle(request);

        return result;
    }

}
