package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A script attribute's value: literal text with [item.attr] references in it. A reference may
 * hold references ([out.x#[_index]] takes the _index-th value of x) and pipe its value through
 * formatters: [x | def('none') | rsplit(',', 1)]. A missing attribute reads as empty.
 */
public class AttributeExpression {
    private final String text;
    private final ScriptElement element;

    public AttributeExpression(String text, ScriptElement element) {
        this.text = text;
        this.element = element;
    }

    public String getText() {
        return text;
    }

    public String evaluate(ResultSet context) throws JsonException {
        try {
            return evaluate(text, context);
        } catch (JsonException e) {
            throw e;
        } catch (ChannelException e) {
            throw new ScriptException(e.getCode(), e.getMessage(), element);
        }
    }

    static String evaluate(String text, ScriptContext context) throws ChannelException {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            int end = ch == '[' ? closing(text, i) : -1;
            if (end < 0) {
                out.append(ch);
                i++;
            } else {
                String value = reference(text.substring(i + 1, end), context);
                out.append(value == null ? "" : value);
                i = end + 1;
            }
        }
        return out.toString();
    }

    /** The index of the ']' that closes the '[' at start, or -1. */
    private static int closing(String text, int start) {
        int depth = 0;
        char quote = 0;
        for (int i = start; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0) {
                quote = ch == quote ? 0 : quote;
            } else if (depth > 0 && (ch == '\'' || ch == '"')) {
                quote = ch;
            } else if (ch == '[') {
                depth++;
            } else if (ch == ']' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static String reference(String inner, ScriptContext context) throws ChannelException {
        List<String> parts = split(inner, '|');
        String value = context.lookup(evaluate(parts.get(0).trim(), context));
        for (int p = 1; p < parts.size(); p++) {
            String call = parts.get(p).trim();
            int open = call.indexOf('(');
            String name = (open < 0 ? call : call.substring(0, open)).trim();
            List<String> args = new ArrayList<String>();
            if (open >= 0 && call.endsWith(")") && call.substring(open + 1, call.length() - 1).trim().length() > 0) {
                for (String arg : split(call.substring(open + 1, call.length() - 1), ',')) {
                    arg = arg.trim();
                    boolean quoted = arg.length() > 1 && (arg.charAt(0) == '\'' || arg.charAt(0) == '"') && arg.charAt(arg.length() - 1) == arg.charAt(0);
                    args.add(quoted ? arg.substring(1, arg.length() - 1) : evaluate(arg, context));
                }
            }
            Formatter formatter = FormatterUtil.get(name);
            if (formatter == null) {
                throw new JsonException(name, "Unknown formatter " + name + ".");
            }
            value = formatter.evaluate(value, args.toArray(new String[0]));
        }
        return value;
    }

    /** Splits at sep where it stands outside quotes, brackets and parentheses. */
    private static List<String> split(String text, char sep) {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        char quote = 0;
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quote != 0) {
                quote = ch == quote ? 0 : quote;
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == '[' || ch == '(') {
                depth++;
            } else if (ch == ']' || ch == ')') {
                depth--;
            } else if (ch == sep && depth == 0) {
                parts.add(text.substring(from, i));
                from = i + 1;
            }
        }
        parts.add(text.substring(from));
        return parts;
    }
}
