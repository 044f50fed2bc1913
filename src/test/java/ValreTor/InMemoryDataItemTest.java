package ValreTor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InMemoryDataItemTest {

  @Test
  void valuesPerNameIgnoreCaseAndCountPerName() throws Exception {
    InMemoryDataItem item = new InMemoryDataItem();
    item.addValue("ReferenceTo", "Account");
    item.addValue("referenceto", "Contact");
    item.set("Name", "x");
    assertEquals(2, item.getCount("REFERENCETO"));
    assertEquals(1, item.getCount("name"));
    assertEquals(0, item.getCount("missing"));
    assertEquals("Contact", item.getAt("referenceTo", 1));
    assertEquals("", item.get("missing"));
  }
}
