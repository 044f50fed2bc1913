package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The script engine's json format: items read from JSON, the input item written as JSON. */
class JsonResultHandlerTest {
    static SessionContext context() {
        return new SessionContext(new SalesforceConnection(Map.of("User", "u")));
    }

    static JsonResultHandler handler(SessionContext ctx) {
        JsonResultHandler h = new JsonResultHandler();
        h.setContext(ctx);
        return h;
    }

    static void read(SessionContext ctx, String json) throws ChannelException {
        handler(ctx).readFrom(new InputStreamReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    @Test
    void readsOneItemPerJsonElement() throws Exception {
        SessionContext ctx = context();
        read(ctx, "[{\"Name\":\"A \\\"x\\\" \\u00e9\",\"Count\":12,\"Tags\":{}},{\"Name\":\"B\",\"Flag\":true}]");
        assertEquals(2, ctx.rows.size());
        assertEquals("A \"x\" \u00e9", ctx.rows.get(0).getValue("Name"));
        assertEquals("12", ctx.rows.get(0).getValue("Count"));
        assertEquals("", ctx.rows.get(0).getValue("Tags"));
        assertEquals("true", ctx.rows.get(1).getValue("Flag"));
        ChannelException bad = assertThrows(ChannelException.class, () -> read(context(), "{\"a\":1 x}"));
        assertTrue(bad.getMessage().startsWith("301:"), bad.getMessage());
        assertThrows(ChannelException.class, () -> new JsonResultHandler().readFrom(null));
    }

    @Test
    void writesTheInputItemAsOneFlatObject() throws Exception {
        SessionContext ctx = context();
        ResultHandler2 in = ctx.getInputItem();
        in.setValue("prefix", "sf");
        in.addValue("sf:tags", "a");
        in.addValue("sf:tags", "b\"<c>");
        in.setValue("other", "z");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        handler(ctx).writeTo(w);
        w.flush();
        assertEquals("{\"sf:tags#1\":\"a\",\"sf:tags#2\":\"b\\\"\\u003cc\\u003e\"}", out.toString(StandardCharsets.UTF_8));
        // and read back, name#n is the n-th value of name
        SessionContext back = context();
        read(back, out.toString(StandardCharsets.UTF_8));
        assertEquals(2, back.rows.get(0).getCount("sf:tags"));
        assertEquals("b\"<c>", back.rows.get(0).getValue("sf:tags#2"));
    }
}
