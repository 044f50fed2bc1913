package ValreTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectorLoggerTest {

  @Test
  void errorsGoToTheScriptLogWithCodeThenTrace() {
    List<ResultRow> rows = new ArrayList<ResultRow>();
    ConnectorLogger log = new ConnectorLogger((name, row, context) -> rows.add(row));
    log.logError("a\\b.rsd", "Query failed", new ChannelException("InvalidJoin", "no relation", new IllegalStateException("inner")));
    log.logError("", "quiet", new SilentException());
    log.logMessage("info", "");
    assertEquals(2, rows.size());
    assertEquals("~/a/b.rsd", rows.get(0).getField("script"));
    assertEquals("error", rows.get(0).getField("type"));
    assertEquals("Query failed \nInvalidJoin: no relation", rows.get(0).getField("message"));
    assertTrue(rows.get(0).getField("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    assertEquals("debug", rows.get(1).getField("type"));
    assertTrue(rows.get(1).getField("message").contains("InnerException: inner"));
  }

  @Test
  void connectionSettingsResolveOptionsFromProperties() {
    ConnectionSettings s = new ConnectionSettings("srv", "sid", "login", "user", "pw", Arrays.asList("Timeout=60", "MaxRows=5"));
    Hashtable<String, String> props = new Hashtable<String, String>();
    props.put("timeout", "30");
    ConnectionSettings r = ConnectionSettings.withResolvedOptions(s, props);
    assertEquals("30", r.getOption("TIMEOUT"));
    assertEquals("5", r.getOption("maxrows"));
    assertEquals("60", s.getOption("timeout"));
    assertEquals(Arrays.asList("Timeout", "MaxRows"), Arrays.asList(r.getOptionNames()));
  }

  @Test
  void onePluginLoaderPerPath(@TempDir File dir) throws Exception {
    PluginClassLoader first = PluginClassLoader.forPath(dir.getPath());
    assertSame(first, PluginClassLoader.forPath(dir.getPath() + "/"));
    assertEquals(1, first.getURLs().length);
  }

  public static class Ops {
    public void run(OperationContext context, String a) { }
    public void run(String a, String b) { }
  }

  @Test
  void methodLookupSkipsALeadingContextParameter() throws Exception {
    MethodLookup lookup = new MethodLookup();
    lookup.targetClass = Ops.class;
    assertEquals(Ops.class.getMethod("run", OperationContext.class, String.class), lookup.findMethod("run", new String[1]));
    assertEquals(Ops.class.getMethod("run", String.class, String.class), lookup.findMethod("run", new String[2]));
    assertEquals(null, lookup.findMethod("run", new String[3]));
  }
}
