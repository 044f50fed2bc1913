package ValreTor;

/** The names of the SQL layer's settings (connection properties, or GlobalSettings). */
public enum SettingKey {
  /** How a function name is resolved: WithoutPrecedence, Disable, FullFunction or UnregisteredFunction. */
  SourceResolvesFunctions,
  /** The functions the data source evaluates itself, comma-separated. */
  ServerSideFunctions,
  /** Whether a statement without a table may leave its functions to the source. */
  SupportNoTableQuery
}
