package ValreTor;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.StandInService;

/** Test helper: the stand-in service a test class runs against (started before its tests, stopped after them) and its admin user. */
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
}
