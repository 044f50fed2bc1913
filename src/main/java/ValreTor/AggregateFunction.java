package ValreTor;

import java.util.ArrayList;

/**
 * A function call such as COUNT(*), SUM(Amount) or CALENDAR_YEAR(CloseDate). DISTINCT x inside a
 * call is an argument function named DISTINCT. The key is the function name.
 */
public class AggregateFunction extends Column {
  private ArrayList<AbstractNode> arguments;

  public AggregateFunction(String name, ArrayList<AbstractNode> arguments) {
    super(name);
    this.arguments = arguments;
  }

  public ArrayList<AbstractNode> getArguments() {
    return arguments;
  }

  public String getFunctionName() {
    return name;
  }

  @Override
  public String getKey() {
    return name;
  }

  @Override
  public Object clone() {
    AggregateFunction copy = new AggregateFunction(name, null);
    copy.copyFrom(this);
    copy.arguments = new ArrayList<AbstractNode>(arguments);
    return copy;
  }
}
