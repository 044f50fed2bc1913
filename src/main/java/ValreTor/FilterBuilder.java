package ValreTor;

/** Builds the condition of a statement that needs rewriting: the statement's own WHERE. */
public class FilterBuilder {
	public Criterion build(SalesforceConnection connection, SoqlQuery query) {
		return new Criterion(query.getReport().getFilter());
	}
}
