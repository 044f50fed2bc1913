package ValreTor;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;

/**
 * Runs a script: the named items, the default item, the ops, the rows pushed out and the output
 * stream. ResultSet is this context under the name IncludeDirective uses; the engine makes only
 * ResultSet instances.
 *
 * Rules: the default item is _input outside an rsb:call and the current result row inside one;
 * attr="item.name" is item="item" attr="name"; name#n is the n-th value of a multi-valued
 * attribute; an rsb:script tag with method= runs only for that method, and a script with such
 * blocks refuses a method it has none for; a run without an input the script marks required="true"
 * is refused by the input's name.
 */
public abstract class ScriptContext {
    private final ScriptOps ops;
    private final RowHandler rows;
    private final Map<String, ResultRecord> items = new HashMap<String, ResultRecord>();
    private final Map<String, Object> services = new HashMap<String, Object>();
    private final Deque<ResultRecord> defaults = new ArrayDeque<ResultRecord>();
    private final Deque<String[]> enums = new ArrayDeque<String[]>();
    private final Deque<int[]> calls = new ArrayDeque<int[]>();
    private final Deque<ScriptStatement> statements = new ArrayDeque<ScriptStatement>();
    private ScriptTemplate template;
    private OutputStream output;
    private int line;

    protected ScriptContext(ScriptOps ops, RowHandler rows) {
        this.ops = ops;
        this.rows = rows;
        defaults.push(getItem("_input"));
    }

    /** The item of that name (ignoring case), made empty on first use. */
    public ResultRecord getItem(String name) {
        ResultRecord item = items.get(name.toLowerCase());
        if (item == null) {
            item = new ResultRecord(name);
            items.put(name.toLowerCase(), item);
        }
        return item;
    }

    /** Puts an item in, such as _input or the connection's _connection. */
    public void setItem(String name, ResultRecord item) {
        if ("_input".equalsIgnoreCase(name)) {
            defaults.removeLast();
            defaults.addLast(item);
        }
        items.put(name.toLowerCase(), item);
    }

    /** An object the ops of this run use, such as the provider's "connection"; null when not set. */
    public Object getService(String name) {
        return services.get(name.toLowerCase());
    }

    public void setService(String name, Object service) {
        services.put(name.toLowerCase(), service);
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void setOutputStream(OutputStream output) {
        this.output = output;
    }

    /** Runs the script for the method (GET, POST, MERGE, DELETE, GETDELETED). */
    public void run(ScriptTemplate script, String method) throws ChannelException {
        template = script;
        ResultRecord input = getItem("_input");
        for (ResultRecord in : script.getInputs()) {
            String name = in.get("name");
            if (in.get("default") != null && name != null && !name.endsWith("#") && input.get(name) == null) {
                input.set(name, in.get("default"));
            }
        }
        boolean blocks = false;
        boolean matched = false;
        for (Element e : script.getRoot().children()) {
            String m = attr(e, "method");
            if ("script".equals(ScriptTemplate.keyword(e)) && m != null) {
                blocks = true;
                matched |= m.equalsIgnoreCase(method);
            }
        }
        if (blocks && !matched) {
            throw new ScriptException(method, "The method " + method + " is not supported by " + script.getInfo().get("title") + ".", null);
        }
        for (ResultRecord in : script.getInputs()) {
            String name = StringUtil.toNonNull(in.get("name")).replaceAll("#$", "");
            if ("true".equalsIgnoreCase(in.get("required")) && input.get(name) == null) {
                throw new ScriptException(name, "The input " + name + " is required by " + script.getInfo().get("title") + ".", null);
            }
        }
        runChildren(script.getRoot(), method);
    }

    private void runChildren(Element parent, String method) throws ChannelException {
        for (Element e : parent.children()) {
            run(e, method);
        }
    }

    private void run(Element e, String method) throws ChannelException {
        ScriptElement element = new ScriptElement(e, template);
        setLine(element.line);
        String keyword = ScriptTemplate.keyword(e);
        switch (keyword) {
            case "info":
                break;
            case "script":
                String m = attr(e, "method");
                if (m == null || m.equalsIgnoreCase(method)) {
                    runChildren(e, method);
                }
                break;
            case "set":
            case "unset": {
                String[] target = target(e);
                ResultRecord item = target[0] == null ? defaults.peek() : getItem(target[0]);
                if (keyword.equals("unset")) {
                    if (target[1] == null) {
                        items.remove(target[0].toLowerCase());
                    } else {
                        item.remove(target[1]);
                    }
                    break;
                }
                String value = eval(attr(e, "value"));
                int hash = target[1].indexOf('#');
                if (hash < 0) {
                    item.set(target[1], value);
                } else {
                    String name = target[1].substring(0, hash);
                    String index = target[1].substring(hash + 1);
                    item.set(name, index.isEmpty() ? item.getValues(name).size() + 1 : Integer.parseInt(index.trim()), value);
                }
                break;
            }
            case "call": {
                String output = attr(e, "output") != null ? attr(e, "output") : attr(e, "out");
                int[] count = new int[1];
                calls.push(count);
                try {
                    callOp(e, (results, op) -> {
                        ResultRecord row = (ResultRecord) op;
                        count[0]++;
                        if (output != null) {
                            items.put(output.toLowerCase(), row);
                        }
                        defaults.push(row);
                        try {
                            runChildren(e, method);
                        } finally {
                            defaults.pop();
                        }
                    });
                } catch (BreakException b) {
                    // break ends the rows of this call
                } finally {
                    calls.pop();
                }
                break;
            }
            case "push":
                if (attr(e, "op") != null) {
                    callOp(e, rows);
                } else {
                    String name = attr(e, "item");
                    ResultRecord item = name == null ? defaults.peek() : getItem(name);
                    rows.handleRow((ResultSet) this, item.copy(item.getDisplayName()));
                }
                break;
            case "check": {
                String[] target = target(e);
                ResultRecord item = target[0] == null ? defaults.peek() : getItem(target[0]);
                String value = target[1] == null ? null : item.get(target[1]);
                if (value != null && value.length() > 0) {
                    runChildren(e, method);
                }
                break;
            }
            case "first":
                if (!calls.isEmpty() && calls.peek()[0] == 1) {
                    runChildren(e, method);
                }
                break;
            case "enum":
                enumerate(e, method);
                break;
            case "map":
                map(getItem(attr(e, "from")), getItem(attr(e, "to")), attr(e, "map"));
                break;
            case "includec":
                new IncludeDirective(element).execute(this);
                break;
            case "break":
                new BreakStatement(element).execute(this);
                break;
            default:
                throw new ScriptException(e.tagName(), "Unknown keyword " + e.tagName() + ".", element);
        }
    }

    private void callOp(Element e, RowHandler handler) throws ChannelException {
        String input = attr(e, "input");
        ops.execute(eval(attr(e, "op")), input == null ? defaults.peek() : getItem(input), (ResultSet) this, handler);
    }

    /** enum over list= split at separator=, or over the values of attr= (each split at separator= when given). */
    private void enumerate(Element e, String method) throws ChannelException {
        String separator = attr(e, "separator");
        List<String> values = new ArrayList<String>();
        if (attr(e, "list") != null) {
            split(eval(attr(e, "list")), separator == null ? "," : separator, values);
        } else {
            String[] target = target(e);
            ResultRecord item = target[0] == null ? defaults.peek() : getItem(target[0]);
            for (String v : item.getValues(target[1])) {
                if (separator == null) {
                    values.add(v);
                } else {
                    split(v, separator, values);
                }
            }
        }
        try {
            for (int i = 0; i < values.size(); i++) {
                enums.push(new String[] {Integer.toString(i + 1), values.get(i)});
                try {
                    runChildren(e, method);
                } finally {
                    enums.pop();
                }
            }
        } catch (BreakException b) {
            // break ends the loop
        }
    }

    private static void split(String text, String separator, List<String> into) {
        if (text != null && text.length() > 0) {
            for (String part : text.split(java.util.regex.Pattern.quote(separator), -1)) {
                into.add(part);
            }
        }
    }

    /** map="target = source, ...": a * in the source matches any text, which the target's * takes. */
    private static void map(ResultRecord from, ResultRecord to, String spec) {
        for (String pair : spec.split(",")) {
            String[] sides = pair.split("=", 2);
            String target = sides[0].trim();
            String source = sides.length > 1 ? sides[1].trim() : target;
            int star = source.indexOf('*');
            for (String name : from.getNames()) {
                String match = null;
                if (star < 0) {
                    match = name.equalsIgnoreCase(source) ? "" : null;
                } else if (name.length() >= source.length() - 1
                        && name.regionMatches(true, 0, source, 0, star)
                        && name.regionMatches(true, name.length() - (source.length() - star - 1), source, star + 1, source.length() - star - 1)) {
                    match = name.substring(star, name.length() - (source.length() - star - 1));
                }
                if (match != null) {
                    String targetName = target.replace("*", match);
                    List<String> values = from.getValues(name);
                    for (int i = 0; i < values.size(); i++) {
                        to.set(targetName, i + 1, values.get(i));
                    }
                }
            }
        }
    }

    /** The item and attribute names an item= and attr= pair names: {item or null, attr or null}. */
    private String[] target(Element e) throws ChannelException {
        String item = attr(e, "item");
        String name = eval(attr(e, "attr"));
        if (item == null && name != null && name.indexOf('.') > 0) {
            item = name.substring(0, name.indexOf('.'));
            name = name.substring(name.indexOf('.') + 1);
        }
        return new String[] {item, name};
    }

    private String eval(String text) throws ChannelException {
        return AttributeExpression.evaluate(text, this);
    }

    /** A tag attribute's text, its name matched ignoring case; null when absent. */
    static String attr(Element e, String name) {
        return e.attributes().hasKeyIgnoreCase(name) ? e.attributes().getIgnoreCase(name) : null;
    }

    /** The value a reference names: _index/_value of the innermost enum, item.attr, or attr of the default item; name#n for the n-th value. */
    String lookup(String name) {
        if (!enums.isEmpty() && (name.equalsIgnoreCase("_index") || name.equalsIgnoreCase("_value"))) {
            return enums.peek()[name.equalsIgnoreCase("_index") ? 0 : 1];
        }
        int index = 1;
        int hash = name.indexOf('#');
        if (hash >= 0) {
            index = JsonUtil.toInt(name.substring(hash + 1), 1);
            name = name.substring(0, hash);
        }
        int dot = name.indexOf('.');
        ResultRecord item = dot > 0 ? items.get(name.substring(0, dot).toLowerCase()) : defaults.peek();
        return item == null ? null : item.get(name.substring(dot + 1), index);
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getLine() {
        return line;
    }

    public void pushStatement(ScriptStatement statement) {
        statements.push(statement);
    }

    public void popStatement(ScriptStatement statement) {
        statements.remove(statement);
    }

    public void setLocation(int location) {
        setLine(location);
    }

    public void enter(TemplateStatement statement) {
        pushStatement(statement);
    }

    public void leave(TemplateStatement statement) {
        popStatement(statement);
    }

    /** A keyword's error goes on to the script's caller; nothing is kept here. */
    public void onError(TemplateStatement statement, JsonException error) {
    }
}
