package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in service's SOQL evaluator (part of the stand-in, see StandInService): parses a SOQL
 * SELECT, checks it against the org's schema and runs it over the org's rows, giving the records as
 * the enterprise SOAP API writes them.
 */
final class Soql {

	static final class Fault extends RuntimeException {
		final String code;

		Fault(String code, String message) {
			super(code + ": " + message);
			this.code = code;
		}
	}

	/** A field path, an aggregate or pass-through function over one, or a child subquery. */
	static final class Expr {
		String func, alias;
		String[] path;
		Org.Field field;
		final List<Org.Field> chain = new ArrayList<>();
		Query sub;

		boolean aggregate() {
			return AGGREGATES.contains(func);
		}

		/** An aggregate or a date function: named exprN in an AggregateResult unless it has an alias. */
		boolean computed() {
			return func != null && !PASS_THROUGH.contains(func);
		}

		String type() {
			if (func != null && func.startsWith("COUNT") || DATE_FUNCTIONS.contains(func) && !func.equals("DAY_ONLY")) return "int";
			if ("SUM".equals(func) || "AVG".equals(func)) return "double";
			return "DAY_ONLY".equals(func) ? "date" : field.type;
		}
	}

	static final class Query {
		String fromName, alias, childField;
		Org.SObject from;
		final List<Expr> select = new ArrayList<>(), groupBy = new ArrayList<>(), exprs = new ArrayList<>();
		final List<Object[]> order = new ArrayList<>(); // {Expr, Boolean descending, Boolean nullsLast}
		final List<Runnable> checks = new ArrayList<>(); // the WHERE's checks once its fields are resolved
		Cond where, having;
		int limit = -1, offset = 0;

		boolean countOnly() {
			return select.size() == 1 && "COUNT".equals(select.get(0).func) && select.get(0).path == null && groupBy.isEmpty();
		}

		boolean aggregated() {
			return !groupBy.isEmpty() || select.stream().anyMatch(Expr::aggregate);
		}
	}

	/** One row (rows.size() == 1) or one group of rows being evaluated. */
	static final class Ctx {
		final List<Map<String, String>> rows;

		Ctx(List<Map<String, String>> rows) {
			this.rows = rows;
		}
	}

	interface Cond {
		boolean test(Ctx c);
	}

	/** The result of a run: record elements, or only a count for SELECT COUNT(). */
	static final class Result {
		final List<String> records = new ArrayList<>();
		int count;
	}

	static final Set<String> PASS_THROUGH = new HashSet<>(Arrays.asList("TOLABEL", "CONVERTCURRENCY", "FORMAT"));
	static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("COUNT", "COUNT_DISTINCT", "SUM", "AVG", "MIN", "MAX"));
	static final Set<String> DATE_FUNCTIONS = new HashSet<>(Arrays.asList("CALENDAR_YEAR", "CALENDAR_QUARTER", "CALENDAR_MONTH", "DAY_IN_MONTH",
			"DAY_IN_WEEK", "DAY_IN_YEAR", "DAY_ONLY", "FISCAL_YEAR", "FISCAL_QUARTER", "FISCAL_MONTH", "HOUR_IN_DAY", "WEEK_IN_MONTH", "WEEK_IN_YEAR"));
	static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("FROM", "WHERE", "GROUP", "ORDER", "LIMIT", "OFFSET", "HAVING",
			"USING", "WITH", "FOR", "AND", "OR", "NOT", "ASC", "DESC", "NULLS", "IN", "LIKE", "BY"));
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:(\\d{4}-\\d{2}-\\d{2}(?:T\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?(?:Z|[+-]\\d{2}:?\\d{2})?)?)"
			+ "|(\\d+(?:\\.\\d+)?)|([A-Za-z_][A-Za-z0-9_.]*(?::\\d+)?)|('(?:\\\\.|[^'\\\\])*')|(<=|>=|!=|<>|[=<>(),-]))");

	private final Org org;
	private final List<String[]> tokens = new ArrayList<>(); // {kind, text}: d date, n number, i identifier, s string, o operator
	private int pos;
	private boolean csv; // records as CSV lines (Bulk API) instead of elements

	private Soql(Org org, String soql) {
		this.org = org;
		Matcher m = TOKEN.matcher(soql);
		int at = 0;
		while (at < soql.length() && !soql.substring(at).isBlank()) {
			if (!m.find(at) || m.start() != at) {
				throw new Fault("MALFORMED_QUERY", "unexpected token: '" + soql.substring(at).trim().split("\\s+")[0] + "'");
			}
			for (int g = 1; g <= 5; g++) {
				if (m.group(g) != null) tokens.add(new String[] { "dniso".substring(g - 1, g), m.group(g) });
			}
			at = m.end();
		}
		tokens.add(new String[] { "e", "" });
	}

	/** Parses and checks a SOQL query against the org. */
	static Query parse(Org org, String soql) {
		Soql p = new Soql(org, soql);
		Query q = p.query();
		if (!p.peek()[0].equals("e")) throw p.unexpected();
		p.finish(q, null);
		return q;
	}

	// ---------------------------------------------------------------- parsing

	private String[] peek() {
		return tokens.get(pos);
	}

	private String[] next() {
		return tokens.get(pos++);
	}

	private boolean isKw(String kw) {
		return peek()[0].equals("i") && peek()[1].equalsIgnoreCase(kw);
	}

	private boolean accept(String text) {
		if (isKw(text) || (peek()[0].equals("o") && peek()[1].equals(text))) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String text) {
		if (!accept(text)) throw unexpected();
	}

	private Fault unexpected() {
		String t = peek()[0].equals("e") ? "<EOF>" : peek()[1];
		return new Fault("MALFORMED_QUERY", "unexpected token: '" + t + "'");
	}

	private String ident() {
		if (!peek()[0].equals("i")) throw unexpected();
		return next()[1];
	}

	private Query query() {
		Query q = new Query();
		expect("SELECT");
		do {
			q.select.add(selectItem(q));
		} while (accept(","));
		expect("FROM");
		q.fromName = ident();
		if (peek()[0].equals("i") && !KEYWORDS.contains(peek()[1].toUpperCase())) q.alias = ident();
		if (accept("USING")) {
			expect("SCOPE");
			ident();
		}
		if (accept("WHERE")) q.where = or(q);
		if (accept("GROUP")) {
			expect("BY");
			do {
				q.groupBy.add(expr(q));
			} while (accept(","));
		}
		if (accept("HAVING")) q.having = or(q);
		if (accept("ORDER")) {
			expect("BY");
			do {
				Expr e = expr(q);
				boolean desc = accept("DESC");
				if (!desc) accept("ASC");
				boolean nullsLast = desc;
				if (accept("NULLS")) nullsLast = accept("LAST") || !(accept("FIRST"));
				q.order.add(new Object[] { e, desc, nullsLast });
			} while (accept(","));
		}
		if (accept("LIMIT")) q.limit = number();
		if (accept("OFFSET")) q.offset = number();
		if (accept("FOR")) ident();
		return q;
	}

	private int number() {
		if (!peek()[0].equals("n")) throw unexpected();
		return Integer.parseInt(next()[1]);
	}

	private Expr selectItem(Query q) {
		if (accept("(")) {
			Expr e = new Expr();
			e.sub = query();
			expect(")");
			return e;
		}
		Expr e = expr(q);
		if (peek()[0].equals("i") && !KEYWORDS.contains(peek()[1].toUpperCase())) e.alias = ident();
		return e;
	}

	private Expr expr(Query q) {
		Expr e = new Expr();
		String name = ident();
		if (accept("(")) {
			e.func = name.toUpperCase();
			if (!AGGREGATES.contains(e.func) && !PASS_THROUGH.contains(e.func) && !DATE_FUNCTIONS.contains(e.func)) throw new Fault("MALFORMED_QUERY", "unknown function: " + name);
			if (!(e.func.equals("COUNT") && peek()[1].equals(")"))) e.path = ident().split("\\.");
			expect(")");
		} else {
			e.path = name.split("\\.");
		}
		q.exprs.add(e);
		return e;
	}

	private Cond or(Query q) {
		Cond c = and(q);
		while (accept("OR")) {
			Cond l = c, r = and(q);
			c = x -> l.test(x) || r.test(x);
		}
		return c;
	}

	private Cond and(Query q) {
		Cond c = not(q);
		while (accept("AND")) {
			Cond l = c, r = not(q);
			c = x -> l.test(x) && r.test(x);
		}
		return c;
	}

	private Cond not(Query q) {
		if (accept("NOT")) {
			Cond c = not(q);
			return x -> !c.test(x);
		}
		if (accept("(")) {
			Cond c = or(q);
			expect(")");
			return c;
		}
		Expr e = expr(q);
		boolean negate = accept("NOT");
		if (accept("IN")) {
			expect("(");
			List<String[]> values = new ArrayList<>();
			Query sub = null;
			if (isKw("SELECT")) {
				sub = query();
				finish(sub, null);
			} else {
				do {
					values.add(literal());
				} while (accept(","));
			}
			expect(")");
			Query semi = sub;
			return x -> {
				String v = value(e, x);
				if (v == null) return negate;
				List<String[]> in = values;
				if (semi != null) {
					in = new ArrayList<>();
					for (Map<String, String> r : filter(semi, semi.from.rows)) in.add(new String[] { "s", value(semi.select.get(0), one(r)) });
				}
				for (String[] lit : in) {
					if (lit[1] != null && compare(e.type(), v, lit[1]) == 0) return !negate;
				}
				return negate;
			};
		}
		if (negate) throw unexpected();
		if (accept("LIKE")) {
			String[] lit = literal();
			q.checks.add(() -> check(e, null));
			StringBuilder re = new StringBuilder();
			for (int i = 0; i < lit[1].length(); i++) {
				char ch = lit[1].charAt(i);
				if (ch == '\\' && i + 1 < lit[1].length()) re.append(Pattern.quote(String.valueOf(lit[1].charAt(++i))));
				else re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
			}
			Pattern like = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			return x -> {
				String v = value(e, x);
				return v != null && like.matcher(v).matches();
			};
		}
		String op = next()[1];
		if (!Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=").contains(op)) {
			pos--;
			throw unexpected();
		}
		String[] lit = literal();
		q.checks.add(() -> check(e, lit));
		return x -> compareOp(op, e, value(e, x), lit);
	}

	/** A literal as {kind, text}: s string, n number, b boolean, d date/datetime, r date range name, null. */
	private String[] literal() {
		String[] t = next();
		if (t[0].equals("o") && t[1].equals("-") && peek()[0].equals("n")) return new String[] { "n", "-" + next()[1] };
		if (t[0].equals("s")) {
			String s = t[1].substring(1, t[1].length() - 1).replaceAll("\\\\([\\\\'\"])", "$1").replace("\\n", "\n").replace("\\t", "\t");
			return new String[] { "s", s };
		}
		if (t[0].equals("n") || t[0].equals("d")) return t;
		if (t[0].equals("i")) {
			String u = t[1].toUpperCase();
			if (u.equals("NULL")) return new String[] { "null", null };
			if (u.equals("TRUE") || u.equals("FALSE")) return new String[] { "b", u.toLowerCase() };
			if (range(u) != null) return new String[] { "r", u };
		}
		pos--;
		throw unexpected();
	}

	/** Resolves the query's object and paths against the schema (parent is set for a child subquery). */
	private void finish(Query q, Org.SObject parent) {
		if (parent != null) {
			// A child relationship, also written Parent.Relationship
			String rel = q.fromName.substring(q.fromName.indexOf('.') + 1);
			for (String[] ch : parent.children) {
				if (ch[0].equalsIgnoreCase(rel) && (!q.fromName.contains(".") || q.fromName.startsWith(parent.name + "."))) {
					q.from = org.object(ch[1]);
					q.childField = ch[2];
					q.fromName = ch[0];
					if (q.alias == null) q.alias = ch[0];
				}
			}
			if (q.from == null) {
				throw new Fault("INVALID_TYPE", "Didn't understand relationship '" + q.fromName + "' in FROM part of query call. "
						+ "If you are attempting to use a custom relationship, be sure to append the '__r' after the custom relationship name.");
			}
		} else {
			q.from = org.object(q.fromName);
			if (q.from == null) throw new Fault("INVALID_TYPE", "sObject type '" + q.fromName + "' is not supported.");
		}
		for (Expr e : q.exprs) {
			if (e.path != null) resolve(q, e);
		}
		q.checks.forEach(Runnable::run);
		for (Expr e : q.select) {
			if (e.sub != null) finish(e.sub, q.from);
			else if (q.aggregated() && !e.aggregate()
					&& q.groupBy.stream().noneMatch(g -> g.field == e.field && g.chain.equals(e.chain) && java.util.Objects.equals(g.func, e.func))) {
				throw new Fault("MALFORMED_QUERY", "Field must be grouped or aggregated: " + e.field.name);
			}
		}
	}

	private void resolve(Query q, Expr e) {
		String[] p = e.path;
		int first = p.length > 1 && (p[0].equalsIgnoreCase(q.from.name) || p[0].equalsIgnoreCase(q.alias)) ? 1 : 0;
		Org.SObject obj = q.from;
		for (int i = first; i < p.length - 1; i++) {
			Org.Field f = obj.relationship(p[i]);
			if (f == null) {
				throw new Fault("INVALID_FIELD", "Didn't understand relationship '" + p[i] + "' in field path. If you are attempting to use a custom "
						+ "relationship, be sure to append the '__r' after the custom relationship name.");
			}
			e.chain.add(f);
			obj = org.object(f.refTo.get(0));
		}
		e.field = obj.field(p[p.length - 1]);
		if (e.field == null) {
			throw new Fault("INVALID_FIELD", "No such column '" + p[p.length - 1] + "' on entity '" + obj.name + "'. If you are attempting "
					+ "to use a custom field, be sure to append the '__c' after the custom field name.");
		}
	}

	/** Refuses, as the service does, a field that can't be filtered, LIKE (lit null) on an Id, and a quoted value for a number, boolean or date. */
	private static void check(Expr e, String[] lit) {
		if (e.func != null) return;
		if (e.field.type.equals("base64")) throw new Fault("INVALID_FIELD", "field '" + e.field.name + "' can not be filtered in a query call");
		if (lit == null && e.field.soapType().equals("tns:ID")) throw new Fault("INVALID_FIELD", "invalid operator on id field");
		if (lit != null && lit[0].equals("s") && !e.field.soapType().matches("xsd:string|tns:ID")) {
			throw new Fault("INVALID_FIELD", "value of filter criterion for field '" + e.field.name + "' must be of type " + e.field.soapType().substring(4)
					+ " and should not be enclosed in quotes");
		}
	}

	// ---------------------------------------------------------------- evaluation

	static Ctx one(Map<String, String> row) {
		return new Ctx(List.of(row));
	}

	/** The value of a path on a row, following the relationship fields to parent rows. */
	private String get(Expr e, Map<String, String> row) {
		for (Org.Field f : e.chain) {
			String id = row.get(f.name.toLowerCase());
			row = id == null ? null : org.byId.get(id);
			if (row == null) return null;
		}
		return row.get(e.field.name.toLowerCase());
	}

	private String value(Expr e, Ctx c) {
		if (DATE_FUNCTIONS.contains(e.func)) return c.rows.isEmpty() ? null : dateFunction(e.func, get(e, c.rows.get(0)));
		if (!e.aggregate()) return c.rows.isEmpty() ? null : get(e, c.rows.get(0));
		if (e.path == null) return String.valueOf(c.rows.size());
		List<String> vs = new ArrayList<>();
		for (Map<String, String> r : c.rows) {
			String v = get(e, r);
			if (v != null) vs.add(v);
		}
		switch (e.func) {
		case "COUNT": return String.valueOf(vs.size());
		case "COUNT_DISTINCT": return String.valueOf(vs.stream().map(String::toLowerCase).distinct().count());
		case "SUM": case "AVG":
			if (vs.isEmpty()) return null;
			double sum = vs.stream().mapToDouble(Double::parseDouble).sum();
			return String.valueOf(e.func.equals("SUM") ? sum : sum / vs.size());
		default:
			String t = e.field.type;
			Comparator<String> cmp = (a, b) -> compare(t, a, b);
			return vs.stream().max(e.func.equals("MAX") ? cmp : cmp.reversed()).orElse(null);
		}
	}

	private static String dateFunction(String func, String v) {
		if (v == null) return null;
		java.time.LocalDateTime t = v.length() == 10 ? LocalDate.parse(v).atStartOfDay() : java.time.LocalDateTime.ofInstant(instant(v), ZoneOffset.UTC);
		switch (func) {
		case "CALENDAR_YEAR": case "FISCAL_YEAR": return String.valueOf(t.getYear());
		case "CALENDAR_QUARTER": case "FISCAL_QUARTER": return String.valueOf((t.getMonthValue() - 1) / 3 + 1);
		case "CALENDAR_MONTH": case "FISCAL_MONTH": return String.valueOf(t.getMonthValue());
		case "DAY_IN_MONTH": return String.valueOf(t.getDayOfMonth());
		case "DAY_IN_WEEK": return String.valueOf(t.getDayOfWeek().getValue() % 7 + 1);
		case "DAY_IN_YEAR": return String.valueOf(t.getDayOfYear());
		case "DAY_ONLY": return t.toLocalDate().toString();
		case "HOUR_IN_DAY": return String.valueOf(t.getHour());
		case "WEEK_IN_MONTH": return String.valueOf((t.getDayOfMonth() - 1) / 7 + 1);
		default: return String.valueOf((t.getDayOfYear() - 1) / 7 + 1);
		}
	}

	static int compare(String type, String a, String b) {
		switch (type) {
		case "int": case "double": case "currency": case "percent":
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		case "date":
			return LocalDate.parse(a.substring(0, 10)).compareTo(LocalDate.parse(b.substring(0, 10)));
		case "datetime":
			return instant(a).compareTo(instant(b));
		default:
			return a.compareToIgnoreCase(b);
		}
	}

	private static Instant instant(String s) {
		if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant();
		if (s.matches(".*[+-]\\d{4}$")) s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
		if (!s.matches(".*(Z|[+-]\\d{2}:\\d{2})$")) s = s + "Z";
		return OffsetDateTime.parse(s).toInstant();
	}

	/** The date range [start, end) a date literal names, or null. */
	static LocalDate[] range(String name) {
		LocalDate t = LocalDate.now(ZoneOffset.UTC);
		LocalDate week = t.minusDays(t.getDayOfWeek().getValue() % 7), month = t.withDayOfMonth(1), year = t.withDayOfYear(1);
		int n = name.contains(":") ? Integer.parseInt(name.substring(name.indexOf(':') + 1)) : 0;
		switch (name.contains(":") ? name.substring(0, name.indexOf(':')) : name) {
		case "TODAY": return new LocalDate[] { t, t.plusDays(1) };
		case "YESTERDAY": return new LocalDate[] { t.minusDays(1), t };
		case "TOMORROW": return new LocalDate[] { t.plusDays(1), t.plusDays(2) };
		case "THIS_WEEK": return new LocalDate[] { week, week.plusDays(7) };
		case "LAST_WEEK": return new LocalDate[] { week.minusDays(7), week };
		case "NEXT_WEEK": return new LocalDate[] { week.plusDays(7), week.plusDays(14) };
		case "THIS_MONTH": return new LocalDate[] { month, month.plusMonths(1) };
		case "LAST_MONTH": return new LocalDate[] { month.minusMonths(1), month };
		case "NEXT_MONTH": return new LocalDate[] { month.plusMonths(1), month.plusMonths(2) };
		case "THIS_YEAR": return new LocalDate[] { year, year.plusYears(1) };
		case "LAST_YEAR": return new LocalDate[] { year.minusYears(1), year };
		case "NEXT_YEAR": return new LocalDate[] { year.plusYears(1), year.plusYears(2) };
		case "LAST_90_DAYS": return new LocalDate[] { t.minusDays(90), t.plusDays(1) };
		case "NEXT_90_DAYS": return new LocalDate[] { t.plusDays(1), t.plusDays(91) };
		case "LAST_N_DAYS": return new LocalDate[] { t.minusDays(n), t.plusDays(1) };
		case "NEXT_N_DAYS": return new LocalDate[] { t.plusDays(1), t.plusDays(n + 1) };
		case "N_DAYS_AGO": return new LocalDate[] { t.minusDays(n), t.minusDays(n - 1) };
		default: return null;
		}
	}

	private static boolean compareOp(String op, Expr e, String v, String[] lit) {
		boolean eq = op.equals("="), ne = op.equals("!=") || op.equals("<>");
		if (lit[0].equals("null")) return eq ? v == null : ne && v != null;
		if (v == null) return ne;
		int c;
		if (lit[0].equals("r")) {
			LocalDate[] r = range(lit[1]);
			String start = r[0].toString(), end = r[1].toString();
			if (e.type().equals("datetime")) {
				start = start + "T00:00:00Z";
				end = end + "T00:00:00Z";
			}
			boolean in = compare(e.type(), v, start) >= 0 && compare(e.type(), v, end) < 0;
			if (eq || ne) return in == eq;
			c = compare(e.type(), v, start) < 0 ? -1 : in ? 0 : 1;
		} else {
			c = compare(e.type(), v, lit[1]);
		}
		switch (op) {
		case "=": return c == 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case ">": return c > 0;
		case ">=": return c >= 0;
		default: return c != 0;
		}
	}

	private List<Map<String, String>> filter(Query q, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			if (q.where == null || q.where.test(one(r))) out.add(r);
		}
		return out;
	}

	/** Runs the query over the given rows of its object (all rows for a top-level query). */
	Result run(Query q, List<Map<String, String>> rows) {
		Result res = new Result();
		rows = filter(q, rows);
		List<Ctx> ctxs = new ArrayList<>();
		if (q.countOnly()) {
			res.count = rows.size();
			return res;
		} else if (q.aggregated()) {
			Map<List<String>, List<Map<String, String>>> groups = new LinkedHashMap<>();
			if (q.groupBy.isEmpty()) groups.put(List.of(), rows);
			for (Map<String, String> r : q.groupBy.isEmpty() ? List.<Map<String, String>>of() : rows) {
				List<String> key = new ArrayList<>();
				for (Expr g : q.groupBy) key.add(String.valueOf(value(g, one(r))).toLowerCase());
				groups.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
			}
			for (List<Map<String, String>> g : groups.values()) {
				Ctx c = new Ctx(g);
				if (q.having == null || q.having.test(c)) ctxs.add(c);
			}
		} else {
			for (Map<String, String> r : rows) ctxs.add(one(r));
		}
		for (int i = q.order.size() - 1; i >= 0; i--) {
			Object[] o = q.order.get(i);
			Expr e = (Expr) o[0];
			boolean desc = (Boolean) o[1], nullsLast = (Boolean) o[2];
			ctxs.sort((a, b) -> {
				String x = value(e, a), y = value(e, b);
				if (x == null || y == null) return x == y ? 0 : (x == null) == nullsLast ? 1 : -1;
				return desc ? compare(e.type(), y, x) : compare(e.type(), x, y);
			});
		}
		int end = q.limit < 0 ? ctxs.size() : Math.min(ctxs.size(), q.offset + q.limit);
		for (int i = q.offset; i < end; i++) res.records.add(record(q, ctxs.get(i)));
		res.count = res.records.size();
		return res;
	}

	// ---------------------------------------------------------------- output

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One record element: a typed sObject with nested parents and child query results, or an AggregateResult. */
	private String record(Query q, Ctx c) {
		StringBuilder sb = new StringBuilder();
		if (q.aggregated()) {
			sb.append("<records xsi:type=\"sf:AggregateResult\">");
			int n = 0;
			for (Expr e : q.select) {
				String name = e.alias != null ? e.alias : e.computed() ? "expr" + n++ : e.field.name;
				String v = value(e, c);
				if (v != null) sb.append("<sf:").append(name).append(" xsi:type=\"").append(xsdType(e.type())).append("\">").append(esc(v)).append("</sf:").append(name).append('>');
			}
			return sb.append("</records>").toString();
		}
		Map<String, String> row = c.rows.get(0);
		if (csv) {
			List<String> cells = new ArrayList<>();
			for (Expr e : q.select) cells.add(csvCell(get(e, row)));
			return String.join(",", cells) + "\n";
		}
		Map<String, Object> tree = new LinkedHashMap<>();
		for (Expr e : q.select) {
			if (e.sub != null) {
				List<Map<String, String>> kids = new ArrayList<>();
				for (Map<String, String> k : e.sub.from.rows) {
					if (row.get("id").equals(k.get(e.sub.childField.toLowerCase()))) kids.add(k);
				}
				Result sub = run(e.sub, kids);
				if (sub.count > 0) {
					tree.put(e.sub.fromName, "<done>true</done><queryLocator xsi:nil=\"true\"/>" + String.join("", sub.records) + "<size>" + sub.count + "</size>");
				}
				continue;
			}
			Map<String, Object> node = tree;
			Map<String, String> r = row;
			for (Org.Field f : e.chain) {
				String id = r.get(f.name.toLowerCase());
				r = id == null ? null : org.byId.get(id);
				if (r == null) break;
				@SuppressWarnings("unchecked")
				Map<String, Object> next = (Map<String, Object>) node.computeIfAbsent(f.rel + "\0" + org.typeOfId.get(id).name, k -> new LinkedHashMap<>());
				node = next;
			}
			if (r != null && r.get(e.field.name.toLowerCase()) != null) node.put(e.field.name, esc(r.get(e.field.name.toLowerCase())));
		}
		sb.append("<records xsi:type=\"sf:").append(q.from.name).append("\">");
		write(sb, tree);
		return sb.append("</records>").toString();
	}

	private static void write(StringBuilder sb, Map<String, Object> tree) {
		for (Map.Entry<String, Object> en : tree.entrySet()) {
			String[] name = en.getKey().split("\0");
			sb.append("<sf:").append(name[0]);
			if (en.getValue() instanceof Map) {
				sb.append(" xsi:type=\"sf:").append(name[1]).append("\">");
				@SuppressWarnings("unchecked")
				Map<String, Object> sub = (Map<String, Object>) en.getValue();
				write(sb, sub);
			} else {
				sb.append(name.length == 1 && ((String) en.getValue()).startsWith("<done>") ? " xsi:type=\"QueryResult\">" : ">").append(en.getValue());
			}
			sb.append("</sf:").append(name[0]).append('>');
		}
	}

	static String xsdType(String type) {
		switch (type) {
		case "int": return "xsd:int";
		case "double": case "currency": case "percent": return "xsd:double";
		case "boolean": return "xsd:boolean";
		case "date": return "xsd:date";
		case "datetime": return "xsd:dateTime";
		default: return "xsd:string";
		}
	}

	static String csvCell(String v) {
		return v == null ? "" : "\"" + v.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Runs a parsed top-level query over some rows of its object as the Bulk API gives it: a CSV
	 * header of the selected paths, then a line a record ("Records not found for this query" when
	 * there is none). Aggregates and child subqueries are refused as that API refuses them.
	 */
	static String csv(Org org, Query q, List<Map<String, String>> rows) {
		if (q.aggregated() || q.countOnly() || q.select.stream().anyMatch(e -> e.sub != null || e.func != null)) {
			throw new Fault("InvalidBatch", "Aggregate queries, functions and relationship subqueries are not supported in Bulk Query");
		}
		Soql s = new Soql(org, "");
		s.csv = true;
		List<String> records = s.run(q, rows).records, header = new ArrayList<>();
		if (records.isEmpty()) return "Records not found for this query";
		for (Expr e : q.select) {
			StringBuilder name = new StringBuilder();
			for (Org.Field f : e.chain) name.append(f.rel).append('.');
			header.add(csvCell(name.append(e.field.name).toString()));
		}
		return String.join(",", header) + "\n" + String.join("", records);
	}

	/** Parses and runs a top-level query. */
	static Result query(Org org, String soql) {
		Query q = parse(org, soql);
		return new Soql(org, "").run(q, q.from.rows);
	}
}
