package ValreTor;

/** What an ALTER TABLE does with its columns. */
public enum AlterTableSchema {
  ADD, DROP
}
