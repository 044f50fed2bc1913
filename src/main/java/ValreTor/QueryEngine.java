package ValreTor;

/**
 * Runs a query definition with its parameter values against a row of the query it stands in
 * (MockQuery passes no outer query); the caller of MockQuery hands it in.
 */
public interface QueryEngine {
	QueryResult runQuery(ReportDefinition query, SoqlQueryBuilder params, int wait, Object outer, Row context) throws Exception;
}
