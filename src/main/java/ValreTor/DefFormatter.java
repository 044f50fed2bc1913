package ValreTor;

/**
 * Formatter [x | def(value)]: the value when x is missing or empty, else x.
 */
public class DefFormatter extends FormatterBase {
    @Override
    public String getDescription() {
        return "<rsb:info title='[rss:attr | def(value)]' desc='Returns the value when the attribute is missing or empty.'>"
                + "<input name='value' desc='The default value.' required='true' />"
                + "<output desc='The attribute value or the default.'/></rsb:info>";
    }

    @Override
    public String evaluate(String input, String[] parameters) throws JsonException {
        return input == null || input.length() == 0 ? (parameters.length > 0 ? parameters[0] : "") : input;
    }
}
