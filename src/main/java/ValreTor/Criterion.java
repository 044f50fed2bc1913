package ValreTor;

/** The condition a statement is rewritten with (FilterBuilder, QueryRewriter): its WHERE expression. */
public class Criterion {
	final BaseExpression filter;

	Criterion(BaseExpression filter) {
		this.filter = filter;
	}
}
