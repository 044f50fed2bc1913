package ValreTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A list of metadata items (schemas, tables, indexes, procedures, parameters): found by key,
 * filtered by a property's LIKE pattern, sorted by compare.
 */
public abstract class TypedList<T> {
	/** filter's operator: the property matches a LIKE pattern. */
	public static final int LIKE = 5;

	protected List<T> items;

	protected TypedList(T[] items) {
		this.items = new ArrayList<T>(Arrays.asList(items));
	}

	public int size() {
		return items.size();
	}

	public T get(int index) throws JsonException {
		if (index < 0 || index >= items.size())
			throw new JsonException("", Localizer.localize("Index {0} is out of range.", new Object[] { index }));
		return items.get(index);
	}

	/** The item whose key equals name, ignoring case. */
	public T find(String name) throws JsonException {
		for (T item : items) {
			if (JsonUtil.equalsIgnoreCase(getKey(item), name))
				return item;
		}
		throw new JsonException("", Localizer.localize("The item [{0}] does not exist.", new Object[] { name }));
	}

	/** Keeps the items whose property matches the LIKE pattern (op LIKE, the only operator). */
	public void filter(int op, String pattern, String property) {
		Pattern like = JsonUtil.toLikePattern(pattern);
		items.removeIf(item -> !LikeMatcher.matches(getProperty(item, property), like));
	}

	public void sort() {
		items.sort(this::compare);
	}

	public abstract int compare(T a, T b);

	protected abstract String getKey(T a);

	protected abstract String getProperty(T a, String propName);

	/** Ignoring case; null first. */
	protected int compareStrings(String a, String b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		return a.compareToIgnoreCase(b);
	}
}
