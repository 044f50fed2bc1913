package ValreTor;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

/**
 * Streaming JSON parser that reports SAX-like events to its component. Text may arrive in
 * chunks; a token cut at the end of a chunk waits for the next one, and flush() ends the input.
 * Events: a document starts at its first value and ends when that value is complete. The root
 * value is the element "json", an object property the element of its name, and each item of an
 * array an element named like the array (the array itself fires none). A scalar fires its text
 * between its element's start and end. Options:
 * ReturnRawString (ProcessStrings off) passes strings with their escapes; IgnoreExtraChars skips
 * characters that fit nowhere, and a second document when InputFormat is 0 (single); any other
 * InputFormat reads a sequence of documents, skipping the record start and end delimiters
 * between them; FireEventsOnBrackets fires each bracket as text; FireEventsForXML turns names
 * into XML names; ShowXTextForComplexElement fires DelimiterA + name + DelimiterB as the text of
 * an object element; FireEndElementBeforeStackUpdate fires the end before the name stack drops
 * the element; TrackNameStackIndexes keeps the item index of each stack entry (counted from 1, or
 * from 0 with XPathZeroBased; else 0); BuildDom lists each element's path in getElements(), with
 * "/" separators (XpathNotation 0) or "." (1), a list CacheContent keeps across documents;
 * StringProcessingOptions 1 trims string values.
 */
public class JsonEngine {
    private final JsonComponent owner;
    private final Properties settings;

    private boolean buildDom;
    private boolean cacheContent;
    private boolean processStrings = true;
    private boolean ignoreExtraChars;
    private boolean fireEventsOnBrackets;
    private boolean xPathZeroBased;
    private boolean trackNameStackIndexes = true;
    private boolean fireEndElementBeforeStackUpdate;
    private boolean showXTextForComplexElement;
    private boolean fireEventsForXML;
    private int inputFormat;
    private int stringOptions;
    private int xpathNotation;
    private String recordStartDelimiter = "";
    private String recordEndDelimiter = "";

    private final StringBuilder pending = new StringBuilder();
    private final ArrayList<Frame> frames = new ArrayList<Frame>();
    private final NameStack nameStack = new NameStack();
    private Vector elements = new Vector();
    private String key;
    private boolean expectKey;
    private boolean started;
    private boolean finished;

    /** An open object or array. */
    private static class Frame {
        final boolean object;
        final String name;
        int items;

        Frame(boolean object, String name) {
            this.object = object;
            this.name = name;
        }
    }

    /** The names and indexes of the open elements, root first. */
    public static class NameStack {
        private final ArrayList<String> names = new ArrayList<String>();
        private final ArrayList<Integer> indexes = new ArrayList<Integer>();
        private final ArrayList<String> paths = new ArrayList<String>();

        public int size() {
            return names.size();
        }

        public String nameAt(int i) {
            return names.get(i);
        }

        public int valueAt(int i) {
            return indexes.get(i);
        }
    }

    public JsonEngine(JsonComponent owner, Properties settings) {
        this.owner = owner;
        this.settings = settings;
    }

    /** Drops the parse state; the options stay. */
    public void reset() {
        pending.setLength(0);
        frames.clear();
        nameStack.names.clear();
        nameStack.indexes.clear();
        nameStack.paths.clear();
        key = null;
        expectKey = false;
        started = false;
        finished = false;
    }

    public void dispose() {
        reset();
        elements = new Vector();
    }

    /** Parses a whole text. */
    public void parse(String text) {
        reset();
        parseChars(text.toCharArray(), 0, text.length());
        flush();
    }

    public void parseChars(char[] chars, int offset, int length) {
        pending.append(chars, offset, length);
        process(false);
    }

    /** Ends the input: a number or literal at its end is complete. */
    public void flush() {
        process(true);
        if (started) {
            error(301, "Unexpected end of the document.");
        }
    }

    private void process(boolean end) {
        String s = pending.toString();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (!started) {
                if (inputFormat != 0 && recordStartDelimiter.length() > 0 && s.startsWith(recordStartDelimiter, i)) {
                    i += recordStartDelimiter.length();
                    continue;
                }
                if (inputFormat != 0 && recordEndDelimiter.length() > 0 && s.startsWith(recordEndDelimiter, i)) {
                    i += recordEndDelimiter.length();
                    continue;
                }
                if (finished && inputFormat == 0) {
                    if (!ignoreExtraChars) {
                        error(301, "Extra characters after the document: '" + c + "'.");
                    }
                    i++;
                    continue;
                }
                started = true;
                if (!cacheContent) {
                    elements = new Vector();
                }
                owner.fireStartDocument("");
            }
            Frame top = frames.isEmpty() ? null : frames.get(frames.size() - 1);
            if (c == '{' || c == '[') {
                String name = nextName(top);
                if (c == '{') {
                    startElement(name, top);
                }
                bracket(c);
                frames.add(new Frame(c == '{', name));
                expectKey = c == '{';
                if (c == '{' && showXTextForComplexElement) {
                    owner.fireText(getDelimiterA() + name + getDelimiterB());
                }
                i++;
            } else if (c == '}' || c == ']') {
                if (top == null || top.object != (c == '}')) {
                    error(301, "Unexpected '" + c + "'.");
                }
                bracket(c);
                frames.remove(frames.size() - 1);
                if (top.object) {
                    endElement();
                }
                endValue();
                i++;
            } else if (c == ',') {
                expectKey = top != null && top.object;
                i++;
            } else if (c == ':') {
                i++;
            } else if (c == '"') {
                int close = i + 1;
                while (close < s.length() && s.charAt(close) != '"') {
                    close += s.charAt(close) == '\\' ? 2 : 1;
                }
                if (close >= s.length()) {
                    break;
                }
                String raw = s.substring(i + 1, close);
                if (top != null && top.object && expectKey) {
                    key = unescape(raw);
                    expectKey = false;
                } else {
                    String text = processStrings ? unescape(raw) : raw;
                    scalar((stringOptions & 1) != 0 ? text.trim() : text, top);
                }
                i = close + 1;
            } else if (Character.isLetterOrDigit(c) || c == '-' || c == '+' || c == '.') {
                int j = i;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || "+-.".indexOf(s.charAt(j)) >= 0)) {
                    j++;
                }
                if (j == s.length() && !end) {
                    break;
                }
                String literal = s.substring(i, j);
                if (!literal.equals("true") && !literal.equals("false") && !literal.equals("null")
                        && !literal.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                    error(301, "Invalid value '" + literal + "'.");
                }
                scalar(literal, top);
                i = j;
            } else if (ignoreExtraChars) {
                i++;
            } else {
                error(301, "Unexpected character '" + c + "'.");
            }
        }
        pending.delete(0, i);
    }

    private void error(int code, String message) {
        owner.onError(code, message);
        reset();
        throw new ComponentException(code, message);
    }

    /** The element name of the next value, counting it when it is an array item. */
    private String nextName(Frame top) {
        if (top == null) {
            return "json";
        }
        if (top.object) {
            return key;
        }
        top.items++;
        return top.name;
    }

    private void scalar(String text, Frame top) {
        String name = nextName(top);
        startElement(name, top);
        owner.fireText(text);
        endElement();
        endValue();
    }

    private void bracket(char c) {
        if (fireEventsOnBrackets) {
            owner.fireText(String.valueOf(c));
        }
    }

    private void startElement(String name, Frame top) {
        if (fireEventsForXML) {
            name = name.replaceAll("[^\\w.-]", "_").replaceFirst("^([\\d.-])", "_$1");
        }
        int index = top != null && !top.object ? top.items : 1;
        nameStack.names.add(name);
        nameStack.indexes.add(!trackNameStackIndexes ? 0 : xPathZeroBased ? index - 1 : index);
        String parent = nameStack.paths.isEmpty() ? "" : nameStack.paths.get(nameStack.paths.size() - 1);
        String path = parent + (xpathNotation == 1 && parent.isEmpty() ? "" : xpathNotation == 1 ? "." : "/") + name
                + (top != null && !top.object ? "[" + (xPathZeroBased ? index - 1 : index) + "]" : "");
        nameStack.paths.add(path);
        if (buildDom) {
            elements.add(path);
        }
        owner.fireStartElement(name);
    }

    private void endElement() {
        int last = nameStack.size() - 1;
        String stacked = nameStack.nameAt(last);
        if (!fireEndElementBeforeStackUpdate) {
            pop(last);
        }
        owner.fireEndElement(stacked);
        if (fireEndElementBeforeStackUpdate) {
            pop(last);
        }
    }

    private void pop(int last) {
        nameStack.names.remove(last);
        nameStack.indexes.remove(last);
        nameStack.paths.remove(last);
    }

    /** After a value: the document ends with its root value. */
    private void endValue() {
        if (frames.isEmpty()) {
            started = false;
            finished = true;
            owner.fireEndDocument("");
        }
    }

    private static String unescape(String raw) {
        if (raw.indexOf('\\') < 0) {
            return raw;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\' || i + 1 >= raw.length()) {
                b.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u':
                    b.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: b.append(e);
            }
        }
        return b.toString();
    }

    /** The element paths collected with BuildDom. */
    public Vector getElements() {
        return elements;
    }

    /** The index of the innermost open element, or -1. */
    public int getStackIndexes() {
        return nameStack.size() == 0 ? -1 : nameStack.valueAt(nameStack.size() - 1);
    }

    public NameStack getNameStack() {
        return nameStack;
    }

    /** Whether the engine option of that name is on. */
    public boolean isFlag(String name) {
        switch (name.toLowerCase()) {
            case "builddom": return buildDom;
            case "cachecontent": return cacheContent;
            case "returnrawstring": return !processStrings;
            case "ignoreextrachars": return ignoreExtraChars;
            case "fireeventsonbrackets": return fireEventsOnBrackets;
            case "xpathzerobased": return xPathZeroBased;
            case "tracknamestackindexes": return trackNameStackIndexes;
            case "fireendelementbeforestackupdate": return fireEndElementBeforeStackUpdate;
            case "showxtextforcomplexelement": return showXTextForComplexElement;
            case "fireeventsforxml": return fireEventsForXML;
            default: return false;
        }
    }

    /** Whether the component setting of that name is true. */
    public boolean isOption(String name) {
        return StringUtil.toBoolean(settings.getProperty(name.toLowerCase()), false);
    }

    public int getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(int inputFormat) {
        this.inputFormat = inputFormat;
    }

    public boolean isBuildDom() {
        return buildDom;
    }

    public void setBuildDom(boolean buildDom) {
        this.buildDom = buildDom;
    }

    public String getRecordEnd() {
        return recordEndDelimiter;
    }

    public void setRecordEnd(String recordEnd) throws ComponentException {
        recordEndDelimiter = recordEnd == null ? "" : recordEnd;
    }

    public String getRecordStart() {
        return recordStartDelimiter;
    }

    public String getComplexText() {
        return getDelimiterA() + getDelimiterB();
    }

    public String getDelimiterA() {
        return "[";
    }

    public String getDelimiterB() {
        return "]";
    }

    public int getStringOptions() {
        return stringOptions;
    }

    public void setStringOptions(int stringOptions) {
        this.stringOptions = stringOptions;
    }

    public boolean isCacheContent() {
        return cacheContent;
    }

    public void setCacheContent(boolean cacheContent) {
        this.cacheContent = cacheContent;
    }

    public boolean isProcessStrings() {
        return processStrings;
    }

    public void setProcessStrings(boolean processStrings) {
        this.processStrings = processStrings;
    }

    public boolean isIgnoreExtraChars() {
        return ignoreExtraChars;
    }

    public void setIgnoreExtraChars(boolean ignoreExtraChars) {
        this.ignoreExtraChars = ignoreExtraChars;
    }

    public boolean isFireEventsOnBrackets() {
        return fireEventsOnBrackets;
    }

    public void setFireEventsOnBrackets(boolean fireEventsOnBrackets) {
        this.fireEventsOnBrackets = fireEventsOnBrackets;
    }

    public boolean isXPathZeroBased() {
        return xPathZeroBased;
    }

    public void setXPathZeroBased(boolean xPathZeroBased) {
        this.xPathZeroBased = xPathZeroBased;
    }

    public boolean isTrackNameStackIndexes() {
        return trackNameStackIndexes;
    }

    public void setTrackNameStackIndexes(boolean trackNameStackIndexes) {
        this.trackNameStackIndexes = trackNameStackIndexes;
    }

    public boolean isFireEndElementBeforeStackUpdate() {
        return fireEndElementBeforeStackUpdate;
    }

    public void setFireEndElementBeforeStackUpdate(boolean fireEndElementBeforeStackUpdate) {
        this.fireEndElementBeforeStackUpdate = fireEndElementBeforeStackUpdate;
    }

    public int getXpathNotation() {
        return xpathNotation;
    }

    public void setXpathNotation(int xpathNotation) {
        this.xpathNotation = xpathNotation;
    }

    public boolean isShowXTextForComplexElement() {
        return showXTextForComplexElement;
    }

    public void setShowXTextForComplexElement(boolean showXTextForComplexElement) {
        this.showXTextForComplexElement = showXTextForComplexElement;
    }

    public String getRecordStartDelimiter() {
        return recordStartDelimiter;
    }

    public void setRecordStartDelimiter(String recordStartDelimiter) {
        this.recordStartDelimiter = recordStartDelimiter;
    }

    public String getRecordEndDelimiter() {
        return recordEndDelimiter;
    }

    public void setRecordEndDelimiter(String recordEndDelimiter) {
        this.recordEndDelimiter = recordEndDelimiter;
    }

    public boolean isFireEventsForXML() {
        return fireEventsForXML;
    }

    public void setFireEventsForXML(boolean fireEventsForXML) {
        this.fireEventsForXML = fireEventsForXML;
    }
}
