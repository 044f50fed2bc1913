/*
 * Supplies only the descriptor markup for the GETDATE() formatter function; everything else this
 * class does comes from CurrentTimestamp.
 */
package ValreTor;

/**
 *
 * function GETDATE() returns the current time stamp, equal to CURRENT_TIMESTAMP.
 *
 */
public class GetDateFunction extends CurrentTimestamp implements FormatterFunction {

  @Override
  public String getDescriptor() {
    // A fixed string that names the function, its namespace and a datetime output; it does not
    // depend on any instance state.
    return "<rsb:info title='GETDATE()' desc='Returns the current time stamp of the database system as a datetime value. This value is equal to CURRENT_TIMESTAMP and SYSDATETIME.'>"
        + "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />"
        + "<output desc='Returns current time stamp of the database system.' xs:type='datetime'/>"
        + "</rsb:info>";
  }
}
