package ValreTor;

class MysqlSystemVariableFunction extends SqlFunction {

    /** Name of the function. */
    public static final String MYSQL_SYSTEM_VARIABLE = "MYSQL_SYSTEM_VARIABLE";

    /**
     * The constructor.
     * 
     * @param registry
     *        the registry the function belongs to.
     */
    public MysqlSystemVariableFunction(FunctionRegistry registry) {
        super(registry, MYSQL_SYSTEM_VARIABLE, 12, 3, 3);
    }

    /**
     * Reads a system variable from the global or the session scope.
     */
    @Override
    public Object evaluate(Object[] args) throws Exception {
        // The third argument selects the session, the second the scope, and the first is the
        // variable name read.
        String variableName = (String) args[2];
        String parsecondParameter = (String) args[1];
        String firstParameter = (String) args[0];
        ServerSession session = null;
        Object result = null;
        VariableScope systemVariables = null;

        session = (ServerSession) this.registry.getSession(variableName);
        // Any scope other than GLOBAL reads the session variables.
        if (JsonUtil.equalsIgnoreCase("GLOBAL", parsecondParameter)) {
            systemVariables = session.getVariables().globalVariables;
        } else {
            systemVariables = session.getVariables().sessionVariables;
        }
        result = systemVariables.get(firstParameter);
        return result;
    }

}
