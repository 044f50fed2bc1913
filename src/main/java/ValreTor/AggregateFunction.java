package ValreTor;

import java.util.ArrayList;

/**
 * A function call in a statement, such as COUNT(*), SUM(Amount) or CALENDAR_YEAR(CloseDate).
 * DISTINCT x inside a call is an argument function named DISTINCT.
 */
public class AggregateFunction extends FunctionNode {
  public AggregateFunction(String name, ArrayList<AbstractNode> arguments) {
    super(name, arguments);
  }

  /** Whether the call aggregates rows (COUNT, SUM, ...) rather than being a function of one row. */
  public boolean isAggregate() {
    return StringUtil.toList(DataSourceSchema.AGGREGATES).contains(name.toUpperCase());
  }

  @Override
  public Object clone() {
    AggregateFunction copy = new AggregateFunction(name, null);
    copy.copyFrom(this);
    copy.arguments = new ArrayList<AbstractNode>(arguments);
    return copy;
  }
}
