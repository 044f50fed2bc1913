package ValreTor;

import java.util.ArrayList;

/**
 * A parsed statement ready to run on a CommandConnection: its text with each @name or ? parameter
 * written as a JDBC ?, and the parameter names in their order. flags are kept as the caller
 * gives them (UpdateDuplicateRowCommand: 1); a JDBC database needs none.
 */
public class PreparedQuery {
	final SoqlQuery query;
	final int flags;
	final String sql;
	final ArrayList<String> names = new ArrayList<String>();

	public PreparedQuery(SoqlQuery query, int flags) throws ChannelException {
		this.query = query;
		this.flags = flags;
		String text = query.getQueryText();
		StringBuilder sb = new StringBuilder();
		int last = 0;
		Tokenizer t = new Tokenizer(text);
		while (!t.isAtEnd()) {
			Tokenizer.Token token = t.nextToken();
			if (token.type == Tokenizer.PARAMETER) {
				sb.append(text, last, token.position).append('?');
				last = token.position + token.value.length();
				names.add(token.value);
			}
		}
		this.sql = sb.append(text.substring(last)).toString();
	}
}
