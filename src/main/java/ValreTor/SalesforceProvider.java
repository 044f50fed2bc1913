package ValreTor;

public class SalesforceProvider extends ProviderBase {
  public SalesforceProvider (){
    // baseConfig can only be a static member, since instance fields cannot be read in the argument
    // to super().
    super(baseConfig);
  }

  /** The ops the scripts call, by name. */
  @Override
  public void execute(String op, ResultRecord input, ResultSet context, RowHandler rows) throws ChannelException {
    SalesforceConnection connection = (SalesforceConnection) context.getService("connection");
    if (op.equalsIgnoreCase("salesforceadoTestConnection")) {
      connection.login();
    } else if (op.equalsIgnoreCase("salesforceadoCloseConnection")) {
      connection.logout();
    } else {
      throw new JsonException(op, "The operation " + op + " is not supported.");
    }
  }
}
