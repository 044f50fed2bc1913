package ValreTor;

/** CURRENT_TIMESTAMP: the current date and time. */
public class CurrentTimestamp extends FunctionBase {
  public String getDescriptor() {
    return "<rsb:info title='CURRENT_TIMESTAMP' desc='Returns the current time stamp as a datetime value.'>"
        + "<output desc='The current time stamp.' xs:type='datetime'/></rsb:info>";
  }

  @Override
  public String getDescription() {
    return getDescriptor();
  }

  @Override
  public String evaluate(String[] args) {
    return DateFormatter.now().toString();
  }

  @Override
  public boolean isDeterministic() {
    return false;
  }
}
