package ValreTor;

/** Puts a condition into a statement as its WHERE. */
public class QueryRewriter {
	public static SoqlQuery rewrite(SoqlQuery query, Criterion criterion) {
		query.getReport().setFilter(criterion.filter);
		return query;
	}
}
