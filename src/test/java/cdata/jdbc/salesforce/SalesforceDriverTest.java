package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class SalesforceDriverTest {

  private static DriverPropertyInfo find(DriverPropertyInfo[] infos, String name) {
    for (DriverPropertyInfo p : infos) if (p.name.equals(name)) return p;
    return null;
  }

  @Test
  void driverManagerFindsTheDriverForEveryUrlForm() throws Exception {
    String[] urls = { "jdbc:salesforce:User=a", "JDBC:Salesforce:", "jdbc:cdata:salesforce:User=a",
        "jdbc:cdata:salesforce:config:User=a", "cloudhub:jdbc:salesforce:User=a", "ApiServer:jdbc:cdata:salesforce:User=a",
        "datasync:jdbc:salesforce:", "arcesb:jdbc:cdata:salesforce:User=a" };
    for (String url : urls) {
      assertInstanceOf(SalesforceDriver.class, DriverManager.getDriver(url), url);
      Connection cn = DriverManager.getConnection(url, "a", "b");
      assertInstanceOf(SalesforceConnection.class, cn, url);
    }
    assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:salesforce:User=a"));
    assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:jdbc:salesforce:User=a"));
    assertNull(new SalesforceDriver().connect("jdbc:other:User=a", new Properties()));
    assertFalse(new SalesforceDriver().acceptsURL(null));
  }

  @Test
  void badConnectionStringIsADriverError() {
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:salesforce:User='a"));
  }

  @Test
  void propertyInfoForPlainUrlHasThe68WithUrlValuesWinning() throws Exception {
    Properties info = new Properties();
    info.setProperty("SecurityToken", "tok");
    info.setProperty("user", "ignored");
    DriverPropertyInfo[] infos = new SalesforceDriver().getPropertyInfo("jdbc:salesforce:User=bob;Password=\"p;w\"", info);
    assertEquals(68, infos.length);
    assertEquals("bob", find(infos, "User ").value);
    assertEquals("p;w", find(infos, "Password ").value);
    assertEquals("tok", find(infos, "SecurityToken").value);
    assertTrue(find(infos, "SecurityToken").required);
    assertEquals("40.0", find(infos, "APIVersion").value);
    assertFalse(find(infos, "APIVersion").required);
    assertArrayEquals(new String[] { "NONE", "TUNNEL", "SOCKS4", "SOCKS5" }, find(infos, "FirewallType").choices);
    assertNull(find(infos, "Timeout").choices);
    SalesforceDriver driver = new SalesforceDriver();
    assertEquals("bob", find(driver.getPropertyInfo("jdbc:cdata:salesforce:config:User=bob", null), "User ").value);
    assertEquals("bob", find(driver.getPropertyInfo("JDBC:Salesforce:User=bob", null), "User ").value);
  }

  @Test
  void schemeUrlGivesThatSchemesSetEveryTime() throws Exception {
    SalesforceDriver driver = new SalesforceDriver();
    String[][] expected = { { "cloudhub", "154", "GETANDREFRESH" }, { "datasync", "154", "OFF" },
        { "apiserver", "148", "OFF" }, { "arcesb", "148", "OFF" } };
    for (String[] e : expected) {
      for (int round = 0; round < 2; round++) {
        DriverPropertyInfo[] infos = driver.getPropertyInfo(e[0] + ":jdbc:salesforce:User=bob", null);
        assertEquals(Integer.parseInt(e[1]), infos.length, e[0]);
        assertEquals(e[2], find(infos, "InitiateOAuth").value, e[0]);
        assertEquals("", find(infos, "User").value, e[0]);
      }
    }
    assertNull(find(driver.getPropertyInfo("apiserver:jdbc:salesforce:", null), "CacheConnection"));
    assertNull(find(driver.getPropertyInfo("arcesb:jdbc:salesforce:", null), "OAuthSettingsLocation"));
  }

  @Test
  void staticPropertyRowsAndInformation() throws Exception {
    List<String[]> rows = SalesforceDriver.getPropertyInfo("jdbc", false);
    assertEquals(68, rows.size());
    assertArrayEquals(new String[] { "APIVersion", "String", "40.0", "", "The version of the Salesforce API used.", "false",
        "true", "API Version", "", "false", "false", "ASTERIABASIC" }, rows.get(1));
    assertEquals(154, SalesforceDriver.getPropertyInfo("datahubh", false).size());
    assertEquals(0, SalesforceDriver.getPropertyInfo("tidepool", false).size());

    Hashtable info = SalesforceDriver.getInformation(null);
    assertEquals("Acme JDBC Driver for Salesforce 2019", info.get("Product"));
    assertEquals("19.0.7216.0", info.get("Version"));
    assertEquals(12, info.size());
  }
}
