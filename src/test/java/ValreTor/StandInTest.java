package ValreTor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.StandInService;

/** Test helper: the stand-in service a test class runs against (started before its tests, stopped after them), its admin user, a result's rows as text. */
public abstract class StandInTest {
	protected static StandInService service;

	@BeforeAll
	public static void startStandIn() throws Exception {
		service = StandInService.start(0);
	}

	@AfterAll
	public static void stopStandIn() {
		service.stop();
	}

	/** A connection of the admin user, with further properties (or others in their place) as name, value pairs. */
	public static SalesforceConnection connection(String... properties) {
		Map<String, String> p = new HashMap<>(Map.of("User", "admin@example.com", "Password", "Passw0rd", "SecurityToken", "TOKEN123", "LoginURL", service.getUrl()));
		for (int i = 0; i < properties.length; i += 2) {
			p.put(properties[i], properties[i + 1]);
		}
		return new SalesforceConnection(p);
	}

	/** The JDBC URL of the admin user on the stand-in, followed by these settings (name=value each). */
	public static String url(String... settings) {
		return "jdbc:salesforce:User=admin@example.com;Password=Passw0rd;SecurityToken=TOKEN123;LoginURL=" + service.getUrl()
				+ (settings.length == 0 ? "" : ";" + String.join(";", settings));
	}

	/** The rows of a result, each as its columns' texts joined by |; the result is closed. */
	public static List<String> rows(ResultSet rs) throws SQLException {
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.append(i > 1 ? "|" : "").append(rs.getString(i));
			rows.add(row.toString());
		}
		rs.close();
		return rows;
	}
}
