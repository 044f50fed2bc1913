/*
 * Formatter function that returns the base-10 logarithm of its first argument as a string.
 */
package ValreTor;

public class Log10Function extends FunctionBase implements FormatterFunction {

    @Override
    public String getDescription() {
        return "<rsb:info title='LOG10 ( float_expression )' desc='Returns the base-10 logarithm of the specified float expression.'>"
        + "<ns prefix=SqlMath        name=http://www.rssbus.com/formatters/string />"
        + "<input name='float_expression' desc='The expression of type float.' required='true' />"
        + "<output desc='The base 10 logarithm of the specified float expression.' xs:type='double'/>"
        + "</rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ChannelException {

        // Arguments after the first are ignored.
        if (args.length < 1) throw FunctionErrors.create("LOG10", "You must set one parameter.", new Object[]{});;

        double[] d = new double[1];
        // tryParse writes the parsed value into d[0].
        if (!NumericArgs.tryParse(args[0], d)) NumericArgs.invalidNumber("LOG10", args[0]);

        // Concatenation yields Double.toString text: "100" gives "2.0", "0" gives "-Infinity" and
        // a negative number gives "NaN".
        return "" + Math.log10(d[0]);

    }

}
