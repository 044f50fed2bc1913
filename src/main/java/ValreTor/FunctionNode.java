package ValreTor;

import java.util.ArrayList;

/** A function call: its name and its argument nodes. */
public class FunctionNode extends Column {
  ArrayList<AbstractNode> arguments;

  public FunctionNode(String name, ArrayList<AbstractNode> arguments) {
    super(name);
    this.arguments = arguments;
  }

  public ArrayList<AbstractNode> getArguments() {
    return arguments;
  }

  public ColumnList<AbstractNode> getParameters() {
    ColumnList<AbstractNode> parameters = new ColumnList<AbstractNode>();
    parameters.addAll(arguments);
    return parameters;
  }

  public String getFunctionName() {
    return name;
  }

  /** The key of a function is its name. */
  @Override
  public String getKey() {
    return name;
  }

  @Override
  public Object clone() {
    FunctionNode copy = new FunctionNode(name, null);
    copy.copyFrom(this);
    copy.arguments = new ArrayList<AbstractNode>(arguments);
    return copy;
  }
}
