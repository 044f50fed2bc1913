package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallPiecesTest {
    @TempDir
    Path dir;

    static String text(Path p) throws Exception {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    @Test
    void fileOutputBufferStoresItsDataOnClose() throws Exception {
        Path named = dir.resolve("named.txt");
        FileOutputBuffer b = new FileOutputBuffer(named.toString(), 0, "<", ">", false);
        b.write("ab".getBytes());
        b.write('c');
        assertFalse(Files.exists(named));
        b.close();
        assertEquals("<abc>", text(named));
        FileOutputBuffer more = new FileOutputBuffer(named.toString(), 0, "", null, true);
        more.write("d".getBytes());
        more.close();
        assertEquals("<abc>d", text(named));

        Path hosted = dir.resolve("sub/hosted.txt");
        FileOutputBuffer h = new FileOutputBuffer(hosted.toString(), new ResultSet(null, null));
        h.write("xyz".getBytes());
        h.close();
        assertEquals("xyz", text(hosted));
    }
    /** A record as a caller hands it to a transformer: its fields by name and its row of values. */
    static class Record extends InMemoryDataItem {
        final HashMap map = new HashMap();
        final Vector vector = new Vector();

        Record(String... fields) {
            for (int i = 0; i < fields.length; i += 2) {
                map.put(fields[i], fields[i + 1]);
            }
        }

        @Override
        public HashMap getMap() {
            return map;
        }

        @Override
        public Vector getVector() {
            return vector;
        }
    }

    @Test
    void mirrorTransformerPutsRecordsInTheTablesColumnOrder() throws Exception {
        SalesforceConnection cn = new SalesforceConnection(Map.of("User", "u", "Password", "p", "LoginURL", "http://localhost:9"));
        FieldMetadataProvider.cacheFields(cn, "Account", new FieldInfo[] {
            new FieldInfo("Id", 12, 18), new FieldInfo("Name", 12, 80), new FieldInfo("City", 12, 40)});
        SessionContext context = new SessionContext(cn);
        context.setAttribute("transform:tableName", "Account");
        MirrorTransformer t = new MirrorTransformer();
        t.init(context);
        Record first = new Record("name", "Acme", "ID", "1");
        t.write(first);
        assertEquals("[1, Acme]", first.vector.toString());
        Record second = new Record("ID", "2", "City", "Oslo");
        t.write(second);
        assertEquals("[2, null]", second.vector.toString()); // the mapping comes from the first record

        t.init(context);
        assertThrows(ProviderException.class, () -> t.write(new Record("Zip", "0150")));
        context.setAttribute("transform:tableName", "Contact");
        assertThrows(ProviderException.class, () -> t.init(context));
    }

    @Test
    void byteArrayStreamReadsPositionsAndResetsToItsMark() throws Exception {
        ByteArrayStream s = new ByteArrayStream(new byte[] {1, (byte) 0xFF, 3, 4, 5});
        assertEquals(1, s.read());
        assertEquals(255, s.read());
        s.mark();
        byte[] two = new byte[2];
        assertEquals(2, s.readBytes(two, 0, 2));
        assertArrayEquals(new byte[] {3, 4}, two);
        assertEquals(1, s.available());
        s.reset();
        assertEquals(3, s.read());
        s.reset(); // the mark was used up
        assertEquals(4, s.read());
        s.position(0);
        s.skip(4);
        assertEquals(5, s.read());
        assertFalse(s.hasMore());
        assertFalse(new ByteArrayStream(null).hasMore());
    }
}
