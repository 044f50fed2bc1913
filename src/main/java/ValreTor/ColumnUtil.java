package ValreTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Column definitions of the sys_* tables, and the PseudoColumns property. */
public class ColumnUtil {
	public static FieldInfo createColumn(String catalog, String schema, String table, String name, String length, int ordinal, String type,
			boolean isKey, boolean isNullable, String flag, String a, String b, String c, boolean d, Object e, boolean f) {
		return createColumn(catalog, schema, table, name, length, ordinal, type, isKey, isNullable, flag, a, b, c, d, e, f, false, null, null);
	}

	/** type: string, int, short, long, boolean or timestamp; attributes: further named attributes. */
	public static FieldInfo createColumn(String catalog, String schema, String table, String name, String length, int ordinal, String type,
			boolean isKey, boolean isNullable, String flag, String a, String b, String c, boolean d, Object e, boolean f, boolean g,
			Object h, Hashtable<String, String> attributes) {
		int sqlType = "int".equals(type) ? Types.INTEGER : "short".equals(type) ? Types.SMALLINT : "long".equals(type) ? Types.BIGINT
				: "boolean".equals(type) ? Types.BOOLEAN : "timestamp".equals(type) ? Types.TIMESTAMP : Types.VARCHAR;
		FieldInfo field = new FieldInfo(name, sqlType, JsonUtil.toInt(length, -1));
		field.setAttribute("CatalogName", catalog);
		field.setAttribute("SchemaName", schema);
		field.setAttribute("TableName", table);
		field.setAttribute("Ordinal", String.valueOf(ordinal));
		field.setAttribute("DataTypeName", type);
		field.setAttribute("IsKey", String.valueOf(isKey));
		field.setAttribute("IsNullable", String.valueOf(isNullable));
		if (attributes != null) {
			for (Map.Entry<String, String> attribute : attributes.entrySet())
				field.setAttribute(attribute.getKey(), attribute.getValue());
		}
		return field;
	}

	/**
	 * The pseudo columns the property (table=column, ..., * for any table or column) gives the
	 * table.
	 */
	public static List<String> parsePseudoColumns(String property, String table) {
		List<String> columns = new ArrayList<String>();
		for (String pair : JsonUtil.split(property, true, ',')) {
			String[] parts = JsonUtil.split(pair, true, '=');
			if (parts.length == 2 && (parts[0].equals("*") || parts[0].equalsIgnoreCase(table)))
				columns.add(parts[1]);
		}
		return columns;
	}

	/** Whether the list names the column, ignoring case, or holds *. */
	public static boolean containsIgnoreCase(List<String> list, String name) {
		for (String s : list) {
			if (s.equals("*") || s.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
