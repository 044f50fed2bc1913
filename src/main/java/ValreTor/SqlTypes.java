package ValreTor;

import java.sql.JDBCType;

/** The names of the java.sql.Types codes. */
public class SqlTypes {
	public static String getTypeName(int type) {
		try {
			return JDBCType.valueOf(type).getName();
		} catch (IllegalArgumentException e) {
			return "OTHER";
		}
	}
}
