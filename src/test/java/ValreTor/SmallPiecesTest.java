package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

    @Test
    void binaryPayloadKeepsACopy() throws Exception {
        BinaryPayload p = new BinaryPayload() {
        };
        byte[] data = {1, 2};
        p.setData(data);
        data[0] = 9;
        assertArrayEquals(new byte[] {1, 2}, p.data);
    }
}
