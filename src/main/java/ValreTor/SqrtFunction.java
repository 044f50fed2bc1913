/*
 * Formatter function returning the square root of its first argument as text, with a fixed XML
 * description.
 */
package ValreTor;

public class SqrtFunction extends FunctionBase implements FormatterFunction
{
    @Override
    public String getDescription() {
        String uri;
        return "<rsb:info title='SQRT ( float_expression )' desc='Returns the square root of the specified float value.'>" + ((uri = "http://www.rssbus.com/formatters/string") != null ? ("<ns prefix=SqlMath        name=" + uri + " />") : "") + "<input name='float_expression' desc='The expression of type float.' required='true' /><output desc='The square root of the specified float expression.' xs:type='double'/></rsb:info>";
    }
    
    /**
     * Extra arguments are ignored; Java's double formatting makes 9 give 3.0 and a negative number
     * give NaN.
     */
    @Override
    public String evaluate(final String[] args) throws JsonException {
        if (args.length < 1) {
            throw ErrorFactory.create("SQRT", "You must set one parameter.", new Object[0]);
        }
        // The one-element array receives the value parsed by tryParseDouble.
        final double[] arg = new double[1];
        if (!SqlMathUtil.tryParseDouble(args[0], arg)) {
            SqlMathUtil.reportInvalidArgument("SQRT", args[0]);
        }
        return "" + Math.sqrt(arg[0]);
    }
}
