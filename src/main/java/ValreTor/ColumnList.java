package ValreTor;

import java.util.ArrayList;

/** A list of columns, joins, sort items or column definitions of a statement. */
public class ColumnList<T> extends ArrayList<T> {
}
