package ValreTor;

/** The @@ variables of a MySQL-protocol session: the server's global ones and the session's own. */
public class SystemVariables {
	public final VariableScope globalVariables;
	public final VariableScope sessionVariables = new VariableScope();

	public SystemVariables(VariableScope globalVariables) {
		this.globalVariables = globalVariables;
	}
}
