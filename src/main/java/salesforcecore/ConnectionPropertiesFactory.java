package salesforcecore;

import ValreTor.ConnectionPropertiesBase;

/**
 * Chooses a connection property set. The URL schemes stand for the tables' own matcher words:
 * cloudhub for "datahubh", apiserver for "odatah", datasync for "synch", arcesb for "connector";
 * "jdbc" and the matcher words themselves are taken as they are. Each call gives a fresh cursor.
 */
public class ConnectionPropertiesFactory {
  private static final String[][] SCHEMES = { { "cloudhub", "datahubh" }, { "apiserver", "odatah" },
      { "datasync", "synch" }, { "arcesb", "connector" } };

  public static ConnectionPropertiesBase create(String name) {
    for (String[] scheme : SCHEMES) {
      if (scheme[0].equalsIgnoreCase(name)) return ConnectionPropertiesBase.create(scheme[1]);
    }
    return ConnectionPropertiesBase.create(name);
  }
}
