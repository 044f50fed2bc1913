package ValreTor;

/** The part of a WHERE condition that refers to one table. */
class FilterSplit {
  String tableName;
  BaseExpression expression;
}
