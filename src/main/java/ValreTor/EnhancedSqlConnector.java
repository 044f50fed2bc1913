package ValreTor;

/** A connector that evaluates the SQL the service can't. */
public interface EnhancedSqlConnector extends Connector {
}
