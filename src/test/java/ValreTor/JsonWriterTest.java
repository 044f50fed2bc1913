package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class JsonWriterTest {
    /** Records the events as "S", "<name", "'text", ">name", "E" and "!code". */
    static class Events implements StatusListener2 {
        final StringBuilder log = new StringBuilder();

        public void onError(int code, String message) {
            log.append("!").append(code).append(' ');
        }

        public void onStartDocument(String m) {
            log.append("S ");
        }

        public void onEndDocument(String m) {
            log.append("E ");
        }

        public void onStartElement(String name) {
            log.append('<').append(name).append(' ');
        }

        public void onEndElement(String name) {
            log.append('>').append(name).append(' ');
        }

        public void onText(String text) {
            log.append('\'').append(text).append(' ');
        }
    }

    static void writeSample(JsonWriter w) {
        w.writeStartObject();
        w.writeNamedValue("name", "A \"q\"", 2);
        w.writeNamedValue("n", " 1.5", 3);
        w.writeNamedValue("ok", " TRUE ", 4);
        w.writeNamedValue("none", "x", 5);
        w.writeProperty("list");
        w.writeStartArray();
        w.writeValue("1", 0);
        w.writeStartObject();
        w.writeNamedValue("x", "y", 2);
        w.writeEndObject();
        w.writeStartArray();
        w.writeEndArray();
        w.writeEndArray();
        w.writeEndObject();
    }

    static String read(String json, String... config) {
        Events e = new Events();
        JsonWriter r = new JsonWriter(e, null);
        for (String c : config) {
            r.config(c);
        }
        r.setText(json);
        try {
            r.processInput();
        } catch (ComponentException ex) {
            e.log.append("thrown");
        }
        return e.log.toString().trim();
    }

    @Test
    void writesCompactAndPrettyJsonAndReadsItBackAsEvents() {
        JsonWriter w = new JsonWriter(null, null);
        writeSample(w);
        String compact = w.getOutput();
        assertEquals("{\"name\":\"A \\\"q\\\"\",\"n\":1.5,\"ok\":true,\"none\":null,\"list\":[1,{\"x\":\"y\"},[]]}", compact);

        JsonWriter p = new JsonWriter(null, null);
        p.config("PrettyPrint=true");
        p.writeStartObject();
        p.writeNamedValue("a", "1", 0);
        p.writeProperty("b");
        p.writeStartArray();
        p.writeValue("x", 2);
        p.writeEndArray();
        p.writeEndObject();
        assertEquals("{\r\n  \"a\": 1,\r\n  \"b\": [\r\n    \"x\"\r\n  ]\r\n}", p.getOutput());

        assertEquals("S <json <name 'A \"q\" >name <n '1.5 >n <ok 'true >ok <none 'null >none"
                + " <list '1 >list <list <x 'y >x >list >json E", read(compact));
        assertEquals("S <json <a '1 >a <b 'x >b >json E", read(p.getOutput()));
    }

    @Test
    void writerRefusesTokensOutOfPlace() {
        JsonWriter w = new JsonWriter(null, null);
        assertEquals(10232, assertThrows(ComponentException.class, () -> w.writeProperty("a")).getCode());
        w.writeStartObject();
        assertThrows(ComponentException.class, () -> w.writeValue("1", 0));
        assertThrows(ComponentException.class, w::flush);
        w.writeProperty("a");
        assertThrows(ComponentException.class, () -> w.writeValue("yes", 4));
        assertThrows(ComponentException.class, w::writeEndObject);
        w.writeValue("false", 4);
        w.writeEndObject();
        assertThrows(ComponentException.class, w::writeStartObject);
        assertEquals("{\"a\":false}", w.getOutput());
        assertEquals(702, assertThrows(ComponentException.class, () -> w.writeRaw("x")).getCode());
    }

    @Test
    void writesToAStreamInTheOutputCharset() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonWriter w = new JsonWriter(null, null);
        w.setOutputStream(out);
        w.writeStartArray();
        w.writeValue("é", 2);
        w.writeEndArray();
        assertEquals("[\"é\"]", out.toString(StandardCharsets.UTF_8));
        assertEquals("", w.getOutput());
    }

    @Test
    void readerOptionsAndErrors() {
        assertEquals("S <json 'a\\nb >json E", read("\"a\\nb\"", "ReturnRawString=true"));
        assertEquals("S <json <a '1 >a >json E !301 thrown", read("{\"a\":1} x"));
        assertEquals("S <json <a '1 >a >json E", read("{\"a\":1} x", "IgnoreExtraChars=true"));
        assertEquals("S <json '1 >json E S <json '2 >json E", read("<r>1</r> <r>2</r>", "InputFormat=1",
                "RecordStartDelimiter=<r>", "RecordEndDelimiter=</r>"));
        assertEquals("S '[ <json '1 >json '] E", read("[1]", "FireEventsOnBrackets=true"));
        assertEquals("S !301 thrown", read("}"));
        assertEquals("S <json <a '1 >a !301 thrown", read("{\"a\":1"));

        JsonWriter r = new JsonWriter(null, null);
        r.setBuildDom(true);
        r.config("InputFormat=1");
        assertEquals(202, assertThrows(ComponentException.class, r::processInput).getCode());
        r.config("InputFormat=0");
        r.setText("{\"a\":[{\"b\":1},2]}");
        r.processInput();
        assertEquals("[/json, /json/a[1], /json/a[1]/b, /json/a[2]]", r.getElements().toString());
    }

    @Test
    void chunkedInputGivesTheSameEvents() {
        Events e = new Events();
        JsonWriter r = new JsonWriter(e, null);
        char[] text = "{\"key\":\"va\\\"lue\",\"n\":[12,true]}".toCharArray();
        for (int i = 0; i < text.length; i += 3) {
            r.processChars(text, i, Math.min(3, text.length - i));
        }
        assertEquals("S <json <key 'va\"lue >key <n '12 >n <n 'true >n >json E", e.log.toString().trim());
    }

    @Test
    void theEndOfAStreamCompletesABareValue() {
        Events e = new Events();
        JsonWriter r = new JsonWriter(e, null);
        r.setInputStream(new ByteArrayInputStream("12345".getBytes(StandardCharsets.UTF_8)));
        r.processInput();
        assertEquals("S <json '12345 >json E", e.log.toString().trim());
    }

    @Test
    void onlyALeadingByteOrderMarkIsSkipped() {
        StringBuilder value = new StringBuilder();
        while (value.length() < 0x20000 - 3) {
            value.append('v');
        }
        value.append('\uFEFF').append("end"); // the second chunk of 0x20000 chars starts with U+FEFF
        String json = "\uFEFF[\"" + value + "\"]";
        Events e = new Events();
        JsonWriter r = new JsonWriter(e, null);
        r.setInputStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        r.processInput();
        assertTrue(e.log.toString().contains("'" + value + " "));
    }
}
