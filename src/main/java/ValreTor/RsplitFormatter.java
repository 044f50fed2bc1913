package ValreTor;

/**
 * Splits and returns the value specified by index.
 */
public class RsplitFormatter extends FormatterBase implements Formatter {

    @Override
    public String getDescription() {
        return "<rsb:info title='[rss:attr | rsplit(delimiter, integer_index)]' "
                + "desc='Splits the string represented by the attribute value into tokens "
                + "delimited with the first parameter and returns the token at "
                + "the index specified by the second parameter; counts from the right.'>"
                + "<ns prefix=String         name=http://www.scripts.example/formatters/string />"
                + "<input name='delimiter' desc='The string used as " + "a separator for splitting the "
                + "string into tokens.' required='true' />"
                + "<input name='index' desc='The index of the token requested "
                + "where the first token is at index 1.' required='true' />"
                + "<output desc='The requested token.'/>" + "</rsb:info>";
    }

    /**
     * See [rss:attr | rsplit(delimiter, int_index)]
     * 
     * @param input
     *            the string to be operated on
     * @param parameters
     *            the parameters to pass into this function. parameters[0] = the
     *            delimiter parameters[1] = the index of the token requested
     * @return the resulting string
     */
    @Override
    public String evaluate(String input, String[] parameters) throws JsonException {
        // Both the delimiter and the index must be present before anything is parsed.
        if (parameters.length < 2) {
            throw new JsonException(JsonUtil.nameOf(this), "You must set two paramters.");
        }

        int index = JsonUtil.toInt(parameters[1], 1);

        // Zero counts from neither end, so it returns empty, just as empty input does.
        if (index == 0 || JsonUtil.isNullOrEmpty(input)) {
            return "";
        }

        // A blank delimiter falls back to a single space.
        String[] tokens = JsonUtil.split(input, false,
                (JsonUtil.isNullOrEmpty(parameters[0])) ? " " : parameters[0]);

        int max = tokens.length;
        int actualTokenIndex = -1;

        // With "a,b,c" (max 3), index 1 gives tokens[2] "c" and index 3 gives "a". Index -1 gives
        // tokens[0] "a" and -3 gives "c".
        if (index >= 1 && index <= max) {
            // positive index counts from the right
            actualTokenIndex = max - index;
        } else if (index < 0 && max + index >= 0) {
            // negative index counts from the left
            actualTokenIndex = -1 - index;
        } else {
            // An index beyond the token count, from either end, yields empty rather than throwing.
            return "";
        }

        return tokens[actualTokenIndex];
    }
}
