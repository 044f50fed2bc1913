package ValreTor;

/**
 * A definition of possible SQL statement types that are used when parsing
 * queries.
 */
enum SqlStatementType {
	/**
	 * Declaration order sets ordinal values; appending keeps existing ordinals stable.
	 */
	ALTER, COM_FIELD_LIST, CREATE_USER, CREATE_DATABASE, CREATE_TABLE, DROP, DELETE, GRANT, INSERT, REVOKE, SHOW_COLUMNS, SHOW_TABLES, SHOW_OTHERS, SELECT, SELECT_VARIABLE, SET, UPSERT, UPDATE, USE,
	EXEC, DESCRIBE, OTHERS
}
