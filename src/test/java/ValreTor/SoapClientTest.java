package ValreTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** SoapClient's calls and its reading of the replies, and the session they run in, against the stand-in service. */
class SoapClientTest extends StandInTest {
	static SessionContext session(ResultHandler2 session) throws Exception {
		SessionContext ctx = new SessionContext(connection());
		SessionHelper.prepareSession(ctx, session);
		return ctx;
	}

	/** A query call as the query operations make it: session header, page size, the reply read into rows. */
	static SoapClient call(OperationContext ctx, ResultHandler2 session, String method, String field, String value) throws Exception {
		SoapClient soap = new SoapClient(ctx);
		soap.setEndpoint(session.getProperty("serverurl"));
		soap.setNamespace("urn:enterprise.soap.sforce.com");
		soap.setMethodName(method);
		soap.setSoapHeader("<SessionHeader xmlns=\"urn:enterprise.soap.sforce.com\"><sessionId>" + session.getProperty("sessionid")
				+ "</sessionId></SessionHeader><QueryOptions xmlns=\"urn:enterprise.soap.sforce.com\"><batchSize>1</batchSize></QueryOptions>");
		soap.addFieldValue(field, value);
		soap.setRootPath("/Envelope/Body/" + method + "Response/result/records");
		soap.setParsingQueryResult(true);
		soap.setSObjectTypes("Owner,Contacts");
		soap.setCaching(true);
		return soap;
	}

	@Test
	void readsAQueryReply() throws Exception {
		ResultHandler2 session = new QueryResult();
		SessionContext ctx = session(session);
		SoapClient soap = call(ctx, session, "query", "queryString", "SELECT Name, AnnualRevenue, NumberOfEmployees, CreatedDate, Owner.Name,"
				+ " (SELECT LastName FROM Contacts ORDER BY LastName) FROM Account WHERE Name LIKE 'Acme%' ORDER BY Name");
		soap.setQueryString("Account.Name=AccountName");
		soap.execute();
		soap.processRecords(ctx);
		assertEquals("false", soap.getDoneValue());
		assertEquals("2", soap.getSize());
		// One row per child record, each with the parent's fields.
		assertEquals(2, ctx.rows.size());
		ResultHandler2 first = ctx.rows.get(0);
		assertEquals("Acme Corporation", first.getValue("AccountName"));
		assertEquals("5000000.0", first.getValue("Account.AnnualRevenue"));
		assertEquals("1200", first.getValue("Account.NumberOfEmployees"));
		assertEquals("2021-01-10T12:00:00.000Z", first.getValue("Account.CreatedDate"));
		assertEquals("Ada Admin", first.getValue("Owner.Name"));
		assertEquals("Coyote", first.getValue("Contact.LastName"));
		assertEquals("Runner", ctx.rows.get(1).getValue("Contact.LastName"));
		assertEquals("Acme Corporation", ctx.rows.get(1).getValue("AccountName"));
	}

	@Test
	void aRowTheCallerRefusesFailsTheCall() throws Exception {
		ResultHandler2 session = new QueryResult();
		CallContext ctx = new CallContext(session(session), null, new OperationCallback() {
			@Override
			public void onResult(QueryResult row) throws ChannelException {
				throw new ChannelException("", "refused");
			}
		}, null);
		SoapClient soap = call(ctx, session, "query", "queryString", "SELECT Name FROM Account");
		soap.execute();
		assertEquals("refused", assertThrows(JsonException.class, () -> soap.processRecords(ctx)).getMessage());
	}

	@Test
	void rowsWithATypeAreKeptWhenOnlyRecordsAreWanted() throws Exception {
		ResultHandler2 session = new QueryResult();
		SoapClient soap = call(session(session), session, "query", "queryString", "SELECT Name FROM Account WHERE Type = 'Partner'");
		soap.setRecordsOnly(true);
		soap.execute();
		assertEquals(1, soap.getRecords().size());
	}

	@Test
	void aConnectionWithoutUserIsNotLoggedInAgain() throws Exception {
		ResultHandler2 session = new QueryResult();
		SessionContext ctx = session(session);
		assertFalse(SessionHelper.retrySession(0, new SalesforceConnection(new Hashtable<String, String>()), ctx, session));
	}
}
