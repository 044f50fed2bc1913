package ValreTor;

import java.util.ArrayList;

/** The value list of IN (v1, v2, ...). */
public class ValueList extends AbstractNode {
  private final ArrayList<AbstractNode> values;

  public ValueList(ArrayList<AbstractNode> values) {
    this.values = values;
  }

  public ArrayList<AbstractNode> getValues() {
    return values;
  }

  @Override
  public Object clone() {
    return new ValueList(new ArrayList<AbstractNode>(values));
  }

  @Override
  protected void copyFrom(AbstractNode src) {
  }
}
