package ValreTor;

/** A date literal of the connection (the second name of DateRangeLiteral). */
abstract class DateLiteralFunction extends DateRangeLiteral {
  protected DateLiteralFunction(SalesforceConnection connection) {
    super(connection);
  }
}
