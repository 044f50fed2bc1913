package ValreTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A script item: named attributes in the order they were first set, each holding one or more
 * values (name#1..n). Names are matched ignoring case; a plain name also finds a prefixed one
 * ("id" finds "sf:id"), since ops hand back their outputs under their namespace prefix. As a
 * ResultRow, its fields are its attributes' first values.
 */
public class ResultRecord extends ResultRow {
    private final String name;
    private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    public ResultRecord(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    /** The attribute names as first set, in that order. */
    public String[] getNames() {
        return names.values().toArray(new String[0]);
    }

    private String key(String attr) {
        String k = attr.toLowerCase();
        if (!values.containsKey(k) && k.indexOf(':') < 0) {
            for (String other : values.keySet()) {
                if (other.endsWith(":" + k)) {
                    return other;
                }
            }
        }
        return k;
    }

    /** Every value of the attribute; empty when it is not set. */
    public List<String> getValues(String attr) {
        List<String> list = values.get(key(attr));
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public void put(String attr, Object value) {
        set(attr, value == null ? null : value.toString());
    }

    @Override
    public String getField(String attr) {
        return get(attr);
    }

    /** The first value, or null when the attribute is not set. */
    public String get(String attr) {
        return get(attr, 1);
    }

    /** The index-th value, counted from 1, or null. */
    public String get(String attr, int index) {
        List<String> list = getValues(attr);
        return index >= 1 && index <= list.size() ? list.get(index - 1) : null;
    }

    /** Replaces all values of the attribute with one. */
    public void set(String attr, String value) {
        names.put(attr.toLowerCase(), attr);
        List<String> list = new ArrayList<String>();
        list.add(value == null ? "" : value);
        values.put(attr.toLowerCase(), list);
    }

    /** Sets the index-th value (from 1; null stays null), filling any gap before it with empty values. */
    public void set(String attr, int index, String value) {
        String k = key(attr);
        if (!values.containsKey(k)) {
            names.put(k, attr);
            values.put(k, new ArrayList<String>());
        }
        List<String> list = values.get(k);
        while (list.size() < index) {
            list.add("");
        }
        list.set(index - 1, value);
    }

    public void remove(String attr) {
        String k = key(attr);
        names.remove(k);
        values.remove(k);
    }

    public ResultRecord copy(String newName) {
        ResultRecord copy = new ResultRecord(newName);
        for (String k : values.keySet()) {
            copy.names.put(k, names.get(k));
            copy.values.put(k, new ArrayList<String>(values.get(k)));
        }
        return copy;
    }
}
