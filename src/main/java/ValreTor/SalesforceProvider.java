package ValreTor;

class SalesforceProvider extends ProviderBase {
  public SalesforceProvider (){
    // baseConfig can only be a static member, since instance fields cannot be read in the argument
    // to super().
    super(baseConfig);
  }
}
