package ValreTor;

import java.util.Random;

/**
 * Formatter that returns a random integer.
 */

public class RandomIntegerFunction
        extends FormatterBase implements Formatter {
    private static final Random RANDOM = new Random();

    @Override
    public String getHelp() {
        StringBuffer buf = new StringBuffer();
        buf.append("<rsb:info title='[rss:attr | ").append(
                JsonUtil.nameOf(this))
                .append("([integer_value])]' "
                        + "desc='Returns a random integer between 0 and the parameter value.'>");
        buf
                .append("<ns prefix=Math             name=http://www.rssbus.com/formatters/math />");
        buf
                .append("<input name='value' desc='The optional value that limits the highest possible "
                        + "random integer. Default is 100.' default='100' />");
        buf.append("<output desc='A random integer between 0 and the specified value.'/>");
        buf.append("</rsb:info>");
        return buf.toString();
    }

    @Override
    public String evaluate(String in, String[] params)
            throws JsonException {
        // Random.nextInt excludes its bound, so a limit of 100 gives 0 to 99. A limit of zero or
        // below would make nextInt throw IllegalArgumentException, so it is raised to 1.
        int max = 100;

        if (params != null && params.length > 0) {
            max = JsonUtil.toInt(params[0], 100);
        }

        return JsonUtil.intToString(RANDOM.nextInt(Math.max(max, 1)));
    }

}
