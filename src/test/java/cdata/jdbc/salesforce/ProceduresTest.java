package cdata.jdbc.salesforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValreTor.StandInTest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EXEC of ScriptCatalog's stored procedures through DriverManager against the stand-in service. */
class ProceduresTest extends StandInTest {
	static final String M = "N/A-Trial Version";
	static Connection cn;
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		cn = DriverManager.getConnection(url("Location=" + dir.resolve("schema")));
	}

	@AfterAll
	static void stop() throws Exception {
		cn.close();
	}

	/** The rows of a statement: the header (column labels), then each row's values, joined by |. */
	static List<String> exec(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = cn.createStatement().executeQuery(sql)) {
			for (boolean header = true; header || rs.next(); header = false) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(header ? rs.getMetaData().getColumnLabel(i) : rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** The Ids a SELECT gives (Ids show behind the licence refusal; the procedures' string outputs are masked). */
	static List<String> ids(String sql) throws SQLException {
		return rows(cn.createStatement().executeQuery(sql));
	}

	@Test
	void soapProcedures() throws Exception {
		String range = ", @StartDate='2020-01-01T00:00:00Z', @EndDate='2099-01-01T00:00:00Z'";
		assertEquals(List.of("Id|Success|Errors_statusCode|Errors_message|MergedRecordIds|UpdatedRelatedIds", M + "|" + M + "|null|null|" + M + "|" + M),
				exec("EXEC Merge @ObjectType='Account', @MasterRecordId='0015g0000ACC0004AA', @RecordToMergeIds='0015g0000ACC0005AA'"));
		assertEquals(List.of("0065g0000OPP0005AA"), ids("SELECT Id FROM Opportunity WHERE AccountId = '0015g0000ACC0004AA'"), "the merged record's child moved");
		assertEquals(List.of(), ids("SELECT Id FROM Account WHERE Id = '0015g0000ACC0005AA'"));
		List<String> deleted = exec("EXEC GetDeleted @ObjectType='Account'" + range);
		assertEquals(List.of("Id|DeletedDate", M + "|" + M), deleted);
		assertEquals(6, exec("EXEC GetUpdated @ObjectType='Contact'" + range).size(), "the header and the 5 contacts");
		assertEquals(2, exec("EXEC ConvertLead @LeadId='00Q5g0000LEA0002AA', @ConvertedStatus='Closed - Converted', @DoNotCreateOpportunity='true'").size());
		assertEquals(List.of("00Q5g0000LEA0002AA", "00Q5g0000LEA0003AA"), ids("SELECT Id FROM Lead WHERE IsConverted = true AND ConvertedAccountId != null ORDER BY Id"));
		assertEquals("null|null|" + M + "|null|" + M + "|" + M,
				exec("EXEC ConvertLead @LeadId='00Q5g0000LEA0003AA', @ConvertedStatus='Closed - Converted'").get(1), "refused: the lead is already converted");
		int columns = exec("SELECT * FROM Xxx__c").get(0).split("\\|").length;
		try (Connection other = DriverManager.getConnection(url())) {
			other.createStatement().executeUpdate("ALTER TABLE Xxx__c ADD Size VARCHAR(5)");
		}
		assertEquals(columns, exec("SELECT * FROM Xxx__c").get(0).split("\\|").length, "the columns this connection described");
		assertEquals(List.of(""), exec("EXEC SYS_CLEARMETADATACACHE @CacheType='TableColumns', @Name='Xxx__c'"));
		assertEquals(columns + 1, exec("SELECT * FROM Xxx__c").get(0).split("\\|").length);
	}

	@Test
	void fileProcedures() throws Exception {
		Files.writeString(dir.resolve("memo.txt"), "Memo body");
		Files.createDirectories(dir.resolve("out"));
		exec("EXEC UploadAttachment @ObjectId='0035g0000CON0001AA', @FullPath='" + dir.resolve("memo.txt") + "'");
		String id = ids("SELECT Id FROM Attachment WHERE Name = 'memo.txt'").get(0);
		assertEquals(List.of("FileName|FullPath", M + "|" + M),
				exec("EXEC DownloadAttachment @ObjectId='0035g0000CON0001AA', @Id='" + id + "', @LocalPath='" + dir.resolve("out") + "'"));
		assertEquals("Memo body", Files.readString(dir.resolve("out").resolve("memo.txt")));
		exec("EXEC UploadDocument @FolderId='0055g0000USR0002AA', @Base64Data='UHJpY2Vz', @Name='prices.txt', @Description='d'");
		assertEquals(List.of("FileName|FullPath", M + "|" + M),
				exec("EXEC DownloadDocument @FolderId='0055g0000USR0002AA', @LocalPath='" + dir.resolve("out") + "'"));
		assertEquals("Prices", Files.readString(dir.resolve("out").resolve("prices.txt")));
		SQLException refused = assertThrows(SQLException.class, () -> exec("EXEC UploadAttachment @ObjectId='0015g0000NOPE00AA', @Base64Data='eA==', @FileName='x'"));
		assertTrue(refused.getMessage().startsWith("INVALID_CROSS_REFERENCE_KEY"), refused.getMessage());
		assertEquals(List.of("Result|SchemaFile", M + "|" + M),
				exec("EXEC CreateSchema @TableName='Big', @SOQL='SELECT Id, Account.Name, NumberOfEmployees FROM Account WHERE NumberOfEmployees > 500'"));
		String schema = Files.readString(dir.resolve("schema").resolve("Big.rsd"));
		assertTrue(schema.contains("<attr name=\"Id\" xs:type=\"string\" key=\"true\" readonly=\"true\"") && schema.contains("<attr name=\"NumberOfEmployees\" xs:type=\"int\"")
				&& schema.contains("<attr name=\"Account.Name\" xs:type=\"string\"") && schema.contains("value=\"SELECT Id, Account.Name"), schema);
	}

	@Test
	void reportProcedures() throws Exception {
		assertEquals(List.of("Opportunity.Name|Opportunity.StageName|Opportunity.Amount|Opportunity.CloseDate", M + "|" + M + "|" + M + "|" + M,
				M + "|" + M + "|" + M + "|" + M, M + "|" + M + "|" + M + "|" + M),
				exec("EXEC GetCustomReport @reportId='00O5g0000REP0001AA', @reportFilter='WHERE Opportunity.StageName = ''Closed Won'' OR Opportunity.Amount > 200000 ORDER BY Opportunity.Amount DESC'"));
		SQLException missing = assertThrows(SQLException.class, () -> exec("EXEC GetCustomReport @reportId='00O5g0000NOPE00AA'"));
		assertTrue(missing.getMessage().contains("NOT_FOUND"), missing.getMessage());
		assertEquals(List.of("Success|SchemaFile", M + "|" + M),
				exec("EXEC CreateReportSchema @ReportName='Pipeline', @ReportId='00O5g0000REP0001AA', @OutputFolder='" + dir + "'"));
		String schema = Files.readString(dir.resolve("Pipeline.rsd"));
		assertTrue(schema.contains("<attr name=\"Opportunity.Amount\" xs:type=\"double\" description=\"Amount\"/>")
				&& schema.contains("<rsb:set attr=\"reportid\" value=\"00O5g0000REP0001AA\"/>"), schema);
	}

	@Test
	void licenceProceduresAreRefused() {
		for (String sql : new String[] { "EXEC SYS_ACTIVATELICENSE @ProductKey='ABCD-1234', @FileLocation='" + dir + "'",
				"EXEC SYS_INSTALLTRIALLICENSE @Name='Ada', @Email='ada@example.com', @FileLocation='" + dir + "'" }) {
			SQLException e = assertThrows(SQLException.class, () -> exec(sql));
			assertTrue(e.getMessage().startsWith("No licence:"), e.getMessage());
		}
		assertEquals(0, dir.toFile().list((d, n) -> n.contains("lic")).length);
	}
}
