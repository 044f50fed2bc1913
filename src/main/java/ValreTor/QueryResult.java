package ValreTor;

import java.util.HashMap;
import java.util.Vector;

/**
 * One result row as an item. Values set by name are kept as in any item; a row read from a query
 * reply (setRow, with setColumnMap giving each column name, or alias, its position) or a
 * ResultRow answers for the other names it holds.
 */
public class QueryResult extends InMemoryDataItem implements ResultHandler2 {

	private Vector row = null;
	private HashMap columnMap = null;
	private ResultRow resultRow = null;
	private boolean fromCache = false;
	private boolean done = false;
	private final java.util.LinkedHashMap<String, String> names = new java.util.LinkedHashMap<String, String>();

	public QueryResult() {
	}

	public QueryResult(ResultRow row) {
		this.resultRow = row;
	}

	public void setRow(Vector row) {
		this.row = row;
	}

	public void setColumnMap(HashMap columnMap) {
		this.columnMap = columnMap;
	}

	/** Answers for the same query reply row as another result. */
	void copyRow(QueryResult from) {
		row = from.row;
		columnMap = from.columnMap;
		resultRow = from.resultRow;
	}

	/** Keeps each name as it is first set, in that order. */
	@Override
	public void setValueAt(String name, String value, int index) throws ProviderException {
		names.putIfAbsent(name.toLowerCase(), name);
		super.setValueAt(name, value, index);
	}

	/** The names set (as first set, in that order), then the names the reply row answers for (its columns or their aliases), then the ResultRow's. */
	@Override
	public String[] getNames() {
		java.util.Set<String> stored = new java.util.HashSet<String>(java.util.Arrays.asList(super.getNames()));
		java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<String>();
		for (String name : this.names.values()) {
			if (stored.remove(name.toLowerCase())) {
				names.add(name);
			}
		}
		names.addAll(stored);
		if (columnMap != null) {
			for (Object name : columnMap.keySet()) {
				names.add(name.toString());
			}
		}
		if (resultRow != null) {
			names.addAll(java.util.Arrays.asList(resultRow.getNames()));
		}
		return names.toArray(new String[0]);
	}

	public void setFromCache(boolean value) {
		fromCache = value;
	}

	@Override
	public void setOverride(boolean value) {
		setFromCache(value);
	}

	@Override
	public void setIndexes(HashMap columnMap) {
		setColumnMap(columnMap);
	}

	@Override
	public void setNames(Vector row) {
		setRow(row);
	}

	public void setDone(boolean value) {
		done = value;
	}

	/** name#n is the n-th value of name, counted from 1. */
	@Override
	public String getValue(String name) throws ProviderException {
		int hash = name.lastIndexOf('#');
		if (hash > 0 && name.substring(hash + 1).matches("\\d+")) {
			return getValueAt(name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)) - 1);
		}
		return super.getValue(name);
	}

	/** name#n sets the n-th value of name, counted from 1. */
	@Override
	public void setValue(String name, String value) throws ProviderException {
		int hash = name.lastIndexOf('#');
		if (hash > 0 && name.substring(hash + 1).matches("\\d+")) {
			setValueAt(name.substring(0, hash), value, Integer.parseInt(name.substring(hash + 1)) - 1);
		} else {
			super.setValue(name, value);
		}
	}

	/** A name the reply row answers for has its one value; one the ResultRow holds, its values. */
	@Override
	public int getCount(String name) throws ProviderException {
		int count = super.getCount(name);
		boolean column = columnMap != null && (columnMap.containsKey(name) || columnMap.containsKey(name.toLowerCase()));
		return count == 0 && row != null && column ? 1 : count == 0 && resultRow != null ? resultRow.getValues(name).size() : count;
	}

	/** A value set by name wins over the reply row's value of that name. */
	@Override
	public String getValueAt(String name, int index) throws ProviderException {
		if (super.getCount(name) > index)
			return super.getValueAt(name, index);
		if (name.regionMatches(true, 0, "sf:", 0, 3) && getCount(name) == 0) {
			return getValueAt(name.substring(3), index); // the scripts' sf:x is the op's output x
		}
		Object position = columnMap == null ? null : columnMap.containsKey(name) ? columnMap.get(name) : columnMap.get(name.toLowerCase());
		if (index == 0 && row != null && position instanceof Integer) {
			int at = (Integer) position;
			return at < row.size() && row.get(at) != null ? row.get(at).toString() : null;
		}
		if (resultRow != null && resultRow.getValues(name).size() > index) {
			return resultRow.getValues(name).get(index);
		}
		return super.getValueAt(name, index);
	}
}
