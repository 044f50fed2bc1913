/*
 * Defines the YESTERDAY date literal as a day-aligned range: getStart takes a fresh DateFormatter
 * moved back one day, getEnd takes a fresh one unchanged, and both are cut to 00:00:00 before the
 * owner's value formatter formats them.
 */
package ValreTor;

class YesterdayFunction extends DateLiteralFunction {

  public YesterdayFunction(SalesforceConnection conn) {
    super(conn);
  }

  @Override
  public String getName() {
    return "YESTERDAY";
  }

  @Override
  public Literal getStart() {
    DateFormatter base = new DateFormatter();
    base.addDays(-1);
    // Rebuilding from year, month and day zeroes the time; for example, a fresh value of 09:15 on
    // the 10th gives a start of 00:00:00 on the 9th and an end of 00:00:00 on the 10th.
    base = new DateFormatter(base.getYear(), base.getMonth(), base.getDay(), 0, 0, 0);
    return new Literal(ValueType.DATE, ((SalesforceConnection) owner).getValueFormatter().format(
        base));
  }

  @Override
  public Literal getEnd() {
    DateFormatter base = new DateFormatter();
    base = new DateFormatter(base.getYear(), base.getMonth(), base.getDay(), 0, 0, 0);
    return new Literal(ValueType.DATE, ((SalesforceConnection) owner).getValueFormatter().format(
        base));
  }
}
