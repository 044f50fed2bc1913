package ValreTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;

/** The JVM runs on UTC with Locale.US (surefire argLine in pom.xml). */
class DateFormatterTest {

  private static String iso(DateFormatter d) {
    return d.format("yyyy-MM-dd HH:mm:ss.fff");
  }

  @Test
  void formatsNetPatternsTicksAndOffsets() {
    DateFormatter d = new DateFormatter(2001, 1, 4, 2, 3, 5, 250);
    assertEquals("2001-01-04T02:03:05.250", d.format("yyyy-MM-dd'T'HH:mm:ss.fff"));
    assertEquals("2001-01-04T02:03:05+00:00", d.toString());
    assertEquals(631141705852500000L, d.toTicks());
    assertEquals(d.toTicks(), new DateFormatter(d.toTicks()).toTicks());
  }

  @Test
  void parsesKeywordsAndPatterns() throws Exception {
    assertEquals("2013-04-27 11:03:33.000", iso(DateFormatter.parseWithFormat("1367060613", "UNIX")));
    assertEquals("2012-04-03 00:00:00.000", iso(DateFormatter.parseWithFormat("03/04/2012", "dd/MM/yyyy")));
    assertEquals("2013-04-27 11:03:33.250", iso(DateFormatter.parse("2013-04-27T11:03:33.250Z")));
    assertEquals(638355968001234567L, DateFormatter.parseWithFormat("638355968001234567", "TICKS").toTicks());
  }

  @Test
  void utcUnixTimeIsTheSameInstantInAnyZone() {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      assertEquals(1700000000L, DateFormatter.fromUnixSeconds(1700000000, false).toUnixSeconds());
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  void mainRunsEverySampleIncludingUtAndMilitaryZones() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      DateFormatter.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String text = printed.toString();
    assertTrue(text.contains("02:03:05 UT => 2001/01/04 02:03:05 +00:00"), text);
    assertTrue(text.contains("02:03:05 M => 2001/01/03 14:03:05 +00:00"), text);
    assertTrue(text.contains("02:03:05 N => 2001/01/04 03:03:05 +00:00"), text);
    assertTrue(text.endsWith("parse 08-22-18 06:56PM => 08-22-18 06:56PM" + System.lineSeparator()), text);
  }

  @Test
  void unixMillisWithSevenFractionDigits() throws Exception {
    assertEquals("2013-04-27 11:03:33.250",
        iso(DateFormatter.parseWithFormat("1367060613250.1234567", "UNIXMILIS")));
  }

  @Test
  void laterMatchingFormatWinsOverEarlierFailure() throws Exception {
    DateFormatter.parseWithFormat("03/04/2012", "MM/dd/yyyy");
    assertEquals("2012-04-03 00:00:00.000", iso(DateFormatter.parseWithFormat("03/04/2012", "UNIX;dd/MM/yyyy")));
  }

  @Test
  void theLocaleShortDateIsTakenBeforeTheFixedPatterns() throws Exception {
    DateFormatter.clearCache();
    assertEquals("2024-04-03 00:00:00.000", iso(new DateFormatter().parseAny("03/04/2024", false, Locale.UK)));
  }

  @Test
  void jsonDateOffsetKeepsMinutesAndNegativeEpoch() {
    assertEquals("1970-01-01 05:30:00.000", iso(DateFormatter.fromJsonDate("/Date(0+0530)/")));
    assertEquals("1969-12-31 00:00:00.000", iso(DateFormatter.fromJsonDate("/Date(-86400000)/")));
  }

  @Test
  void javaZoneNameGetsNoColon() {
    DateFormatter d = new DateFormatter(2001, 1, 4, 2, 3, 5);
    assertEquals("2001/01/04 02:03:05 UTC", d.format("yyyy/MM/dd HH:mm:ss zzz", false, false, Locale.US));
  }

  @Test
  void fractionRunsWithoutDotAndShortMilliseconds() {
    DateFormatter d = new DateFormatter(2001, 1, 4, 2, 3, 5, 250);
    assertEquals("250000", d.format("ffffff"));
    assertEquals("250000000", d.format("fffffff00"));
    assertEquals("02:03:05.005000", new DateFormatter(2001, 1, 4, 2, 3, 5, 5).format("HH:mm:ss.ffffff"));
  }
}
