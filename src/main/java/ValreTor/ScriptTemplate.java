package ValreTor;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * A parsed script. The scripts are not well-formed XML (unquoted values, undeclared prefixes and
 * entities), so jsoup's lenient XML parser reads them. rsb:info gives the title and description,
 * the columns (attr), the inputs and the outputs, each an item holding the tag's attributes.
 */
public class ScriptTemplate {
    /** Base for relative file names the script uses; null for none. */
    public String workingDirectory;
    private final Element root;
    private final ResultRecord info = new ResultRecord("info");
    private final List<ResultRecord> columns = new ArrayList<ResultRecord>();
    private final List<ResultRecord> inputs = new ArrayList<ResultRecord>();
    private final List<ResultRecord> outputs = new ArrayList<ResultRecord>();

    public ScriptTemplate(String text) throws ScriptException {
        Element script = null;
        for (Element e : Jsoup.parse(text, "", Parser.xmlParser().setTrackPosition(true)).children()) {
            if ("script".equals(keyword(e))) {
                script = e;
                break;
            }
        }
        if (script == null) {
            throw new ScriptException("script", "The text holds no script element.", null);
        }
        root = script;
        for (Element e : script.children()) {
            if ("info".equals(keyword(e))) {
                copyAttributes(e, info);
                for (Element child : e.children()) {
                    String kind = keyword(child);
                    List<ResultRecord> list = "attr".equals(kind) ? columns : "input".equals(kind) ? inputs : "output".equals(kind) ? outputs : null;
                    if (list != null) {
                        list.add(copyAttributes(child, new ResultRecord(child.attr("name"))));
                    }
                }
            }
        }
    }

    /** The script from the catalog under that name (such as "SYS_DATA.RSD"), or null. */
    public static ScriptTemplate load(ScriptCatalog catalog, String name) throws ScriptException {
        String text = catalog.getScript(name);
        return text == null ? null : new ScriptTemplate(text);
    }

    private static ResultRecord copyAttributes(Element e, ResultRecord record) {
        for (org.jsoup.nodes.Attribute a : e.attributes()) {
            record.set(a.getKey(), a.getValue());
        }
        return record;
    }

    /** The tag's name without an rsb:, api: or arc: prefix, lower-cased. */
    static String keyword(Element e) {
        String tag = e.tagName().toLowerCase();
        return tag.startsWith("rsb:") || tag.startsWith("api:") || tag.startsWith("arc:") ? tag.substring(4) : tag;
    }

    Element getRoot() {
        return root;
    }

    /** rsb:info's own attributes (title, description, ...). */
    public ResultRecord getInfo() {
        return info;
    }

    public List<ResultRecord> getColumns() {
        return columns;
    }

    public List<ResultRecord> getInputs() {
        return inputs;
    }

    public List<ResultRecord> getOutputs() {
        return outputs;
    }
}
