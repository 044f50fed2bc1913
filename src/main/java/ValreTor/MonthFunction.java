/*
 * Evaluates a formatter function that parses its input text as a date and returns the month as a
 * formatted number. getDescriptor supplies markup that documents the call form, the optional input
 * format and the output.
 */
package ValreTor;

/**
 *
 * function Month evaluates and returns the month component expressed as a value between 1 and 12 of the date represented by the attribute value.
 *
 */
public class MonthFunction extends DateFunctionBase implements FormatterFunction {

  @Override
  public String getDescriptor() {
    return "<rsb:info title='[rss:attr | "
        + FormatterUtil.getFunctionName(this)
        + "([inputformat])]' desc='Returns the month component expressed as a value between 1 and 12 of the date represented by the attribute value.'>"
        + "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />"
        + "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>"
        + "<output desc='The number representation of the month of the year.'/>"
        + "</rsb:info>";
  }

  @Override
  public String evaluate(String text, String[] parameters) throws ProviderException  {
    String inputformat = null;
    try {
      // Only the first parameter is read, as the input format; with no parameters it stays null
      // and is passed to parseDate that way.
      if (parameters != null && parameters.length > 0) {
        inputformat = parameters[0];
      }
      DateFormatter val = FormatterUtil.parseDate(text, DateFormatter.now(), inputformat);
      return FormatterUtil.formatNumber(val.getMonth());
    } catch (Exception ex) {
      throw new ProviderException(FormatterUtil.getFunctionName(this), FormatterUtil.getErrorMessage(ex));
    }
  }
}
