package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipWriterTest {
    @TempDir
    Path dir;

    static final byte[] TEXT = "hello zip hello zip hello zip hello zip".getBytes(StandardCharsets.UTF_8);

    File file(String name) {
        return dir.resolve(name).toFile();
    }

    static ZipEntryData entry(String name, int method) {
        ZipEntryData e = new ZipEntryData(name);
        e.setMethod(method);
        return e;
    }

    static void put(ZipWriter w, ZipEntryData e, byte[] data) throws Exception {
        w.putNextEntry(e);
        w.write(data.clone(), 0, data.length);
        w.closeEntry();
    }

    static Map<String, byte[]> readAll(File f) throws Exception {
        Map<String, byte[]> m = new LinkedHashMap<>();
        try (ZipFile z = new ZipFile(f)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                m.put(e.getName(), z.getInputStream(e).readAllBytes());
            }
        }
        return m;
    }

    @Test
    void storedAndDeflatedEntriesReadBackByJavaUtilZip() throws Exception {
        File f = file("a.zip");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        w.setComment("note");
        put(w, entry("stored.txt", 0), TEXT);
        put(w, entry("dir/deflated.txt", 8), TEXT);
        w.putNextEntry(entry("sub/", 0));
        w.close();
        try (ZipFile z = new ZipFile(f)) {
            assertEquals("note", z.getComment());
            ZipEntry d = z.getEntry("dir/deflated.txt");
            assertEquals(ZipEntry.DEFLATED, d.getMethod());
            assertTrue(d.getCompressedSize() < TEXT.length);
            assertTrue(z.getEntry("sub/").isDirectory());
        }
        Map<String, byte[]> m = readAll(f);
        assertArrayEquals(TEXT, m.get("stored.txt"));
        assertArrayEquals(TEXT, m.get("dir/deflated.txt"));
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(f.toPath()))) {
            assertEquals("stored.txt", in.getNextEntry().getName());
            assertArrayEquals(TEXT, in.readAllBytes());
            assertEquals("dir/deflated.txt", in.getNextEntry().getName());
            assertArrayEquals(TEXT, in.readAllBytes());
        }
    }

    @Test
    void bzip2EntryReadBackAndPpmdRefused() throws Exception {
        File f = file("bz.zip");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        put(w, entry("bz.txt", 12), TEXT);
        assertThrows(OpcException.class, () -> w.putNextEntry(entry("ppmd.txt", 98)));
        w.close();
        try (org.apache.commons.compress.archivers.zip.ZipFile z =
                org.apache.commons.compress.archivers.zip.ZipFile.builder().setFile(f).get()) {
            assertEquals(1, Collections.list(z.getEntries()).size());
            assertArrayEquals(TEXT, z.getInputStream(z.getEntry("bz.txt")).readAllBytes());
        }
    }

    @Test
    void zip64ArchiveReadBack() throws Exception {
        File f = file("z64.zip");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "UTF-8");
        w.setZip64(true);
        ZipEntryData a = entry("a.txt", 8);
        a.setZip64(true);
        put(w, a, TEXT);
        put(w, entry("b.txt", 0), TEXT);
        w.close();
        byte[] bytes = Files.readAllBytes(f.toPath());
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x07064b50, b.getInt(bytes.length - 22 - 20));
        assertEquals(-1, b.getInt(18)); // the sizes of a zip64 entry are in its extra field
        assertEquals(2, readAll(f).size());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(f.toPath()))) {
            in.getNextEntry();
            assertArrayEquals(TEXT, in.readAllBytes());
        }
    }

    @Test
    void encryptedEntriesReadBackWithPassword() throws Exception {
        File f = file("enc.zip");
        byte[] pw = "secret".getBytes(StandardCharsets.UTF_8);
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        CRC32 crc = new CRC32();
        crc.update(TEXT);
        ZipEntryData classic = entry("classic.txt", 8);
        classic.setPassword(pw);
        classic.setCrc(crc.getValue());
        put(w, classic, TEXT);
        ZipEntryData classicStored = entry("classic0.txt", 0);
        classicStored.setPassword(pw);
        classicStored.setCrc(crc.getValue());
        put(w, classicStored, TEXT);
        ZipEntryData described = entry("classicdd.txt", 8);
        described.setPassword(pw);
        described.setDataDescriptor(true);
        put(w, described, TEXT);
        for (int i = 0, strength = 1; i < 3; i++, strength = 3) {
            ZipEntryData aes = entry("aes" + i + ".txt", strength == 1 ? 0 : 8);
            aes.setPassword(pw);
            aes.setAesStrength(strength);
            put(w, aes, TEXT);
        }
        w.close();
        Map<String, byte[]> m = TestZipReader.read(f, pw);
        assertEquals(6, m.size());
        for (byte[] data : m.values()) {
            assertArrayEquals(TEXT, data);
        }
        assertThrows(AssertionError.class, () -> TestZipReader.read(f, "bad".getBytes()));
    }

    @Test
    void dataDescriptorFollowsTheData() throws Exception {
        File f = file("dd.zip");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        ZipEntryData e = entry("dd.txt", 8);
        e.setDataDescriptor(true);
        put(w, e, TEXT);
        put(w, entry("next.txt", 0), TEXT);
        w.close();
        byte[] bytes = Files.readAllBytes(f.toPath());
        assertEquals("dd.txt", new String(bytes, 30, 6, StandardCharsets.UTF_8));
        Map<String, byte[]> m = readAll(f);
        assertArrayEquals(TEXT, m.get("dd.txt"));
        assertArrayEquals(TEXT, m.get("next.txt"));

        File s = file("seq.zip");
        ZipWriter sequential = new ZipWriter(new MarkableOutput(s) {
            public boolean isSequential() {
                return true;
            }

            public boolean seekToMark(String name) {
                return false;
            }
        }, null, "");
        CRC32 crc = new CRC32();
        crc.update(TEXT);
        ZipEntryData classic = entry("classic.txt", 8);
        classic.setPassword("pw".getBytes());
        classic.setCrc(crc.getValue());
        put(sequential, classic, TEXT);
        sequential.close();
        assertArrayEquals(TEXT, TestZipReader.read(s, "pw".getBytes()).get("classic.txt"));
    }

    @Test
    void restoreDropsEntriesAfterTheMark() throws Exception {
        File f = file("r.zip");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        put(w, entry("keep.txt", 8), TEXT);
        w.markRestore();
        put(w, entry("drop.txt", 8), TEXT);
        w.restore();
        w.close();
        Map<String, byte[]> m = readAll(f);
        assertEquals(Set.of("keep.txt"), m.keySet());
        assertArrayEquals(TEXT, m.get("keep.txt"));
        assertThrows(OpcException.class, () -> w.putNextEntry(entry("late.txt", 0)));
    }

    @Test
    void writeSafeHonoursTheOffset() throws Exception {
        File f = file("raw.bin");
        ZipWriter w = new ZipWriter(new MarkableOutput(f), null, "");
        w.writeSafe(new byte[] {9, 1, 2, 3}, 1, 3);
        assertThrows(OpcException.class, () -> w.write(TEXT, 0, 1));
        w.out.close();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(f.toPath()));
    }

    /** Reads the local entries of an archive, decrypting traditional and AES entries. */
    static class TestZipReader {
        /** Sizes from the central directory; with flag bit 3 the check byte is the time's high byte. */
        static Map<String, byte[]> read(File f, byte[] pw) throws Exception {
            byte[] zip = Files.readAllBytes(f.toPath());
            ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
            Map<String, Integer> sizes = new HashMap<>();
            for (int c = b.getInt(zip.length - 6); b.getInt(c) == 0x02014b50; c += 46 + b.getShort(c + 28) + b.getShort(c + 30)) {
                sizes.put(new String(zip, c + 46, b.getShort(c + 28), StandardCharsets.UTF_8), b.getInt(c + 20));
            }
            Map<String, byte[]> out = new LinkedHashMap<>();
            salts.clear();
            int p = 0;
            while (b.getInt(p) == 0x04034b50) {
                int flags = b.getShort(p + 6), method = b.getShort(p + 8), nlen = b.getShort(p + 26);
                String name = new String(zip, p + 30, nlen, StandardCharsets.UTF_8);
                boolean bit3 = (flags & 8) != 0;
                int crc = bit3 ? b.getShort(p + 10) << 16 : b.getInt(p + 14), xlen = b.getShort(p + 28);
                int csize = sizes.get(name), start = p + 30 + nlen + xlen;
                byte[] data = Arrays.copyOfRange(zip, start, start + csize);
                if (method == 99) {
                    method = zip[p + 30 + nlen + 9];
                    data = aes(data, zip[p + 30 + nlen + 8], pw);
                } else if ((flags & 1) != 0) {
                    data = classic(data, pw, crc);
                }
                if (method == 8) {
                    Inflater inf = new Inflater(true);
                    inf.setInput(data);
                    ByteArrayOutputStream o = new ByteArrayOutputStream();
                    byte[] buf = new byte[512];
                    while (!inf.finished()) {
                        o.write(buf, 0, inf.inflate(buf));
                    }
                    data = o.toByteArray();
                }
                out.put(name, data);
                p = start + csize + (bit3 ? 16 : 0);
            }
            return out;
        }

        static int[] keys;
        static Set<String> salts = new HashSet<>();

        static int crc(int c, int b) {
            c ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            return c;
        }

        static void update(int b) {
            keys[0] = crc(keys[0], b);
            keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
            keys[2] = crc(keys[2], keys[1] >>> 24);
        }

        static byte[] classic(byte[] data, byte[] pw, int crc) {
            keys = new int[] {0x12345678, 0x23456789, 0x34567890};
            for (byte c : pw) {
                update(c);
            }
            byte[] plain = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                int t = (keys[2] | 2) & 0xffff;
                plain[i] = (byte) (data[i] ^ ((t * (t ^ 1)) >>> 8));
                update(plain[i]);
            }
            assertEquals((byte) (crc >>> 24), plain[11], "password check byte");
            return Arrays.copyOfRange(plain, 12, plain.length);
        }

        static byte[] aes(byte[] data, int strength, byte[] pw) throws Exception {
            int keyLen = 8 + 8 * strength, saltLen = keyLen / 2;
            assertTrue(salts.add(Arrays.toString(Arrays.copyOf(data, saltLen))), "each entry's own salt");
            PBEKeySpec spec = new PBEKeySpec(new String(pw, StandardCharsets.UTF_8).toCharArray(),
                    Arrays.copyOf(data, saltLen), 1000, (2 * keyLen + 2) * 8);
            byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            assertArrayEquals(Arrays.copyOfRange(k, 2 * keyLen, 2 * keyLen + 2),
                    Arrays.copyOfRange(data, saltLen, saltLen + 2), "password verifier");
            byte[] body = Arrays.copyOfRange(data, saltLen + 2, data.length - 10);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(k, keyLen, keyLen, "HmacSHA1"));
            assertArrayEquals(Arrays.copyOf(mac.doFinal(body), 10), Arrays.copyOfRange(data, data.length - 10, data.length));
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, keyLen, "AES"));
            for (int i = 0; i < body.length; i++) {
                byte[] ctr = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(i / 16 + 1).array();
                body[i] ^= c.doFinal(ctr)[i % 16];
            }
            return body;
        }
    }
}
