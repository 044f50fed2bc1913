package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpcPackageTest {
    static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    static final String PR = "http://schemas.openxmlformats.org/package/2006/relationships";
    static final String DC = "http://purl.org/dc/elements/1.1/";

    @TempDir
    Path dir;
    String path;
    OpcPackage pkg = new OpcPackage(null, null);

    static String rels(String... r) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Relationships xmlns=\"" + PR + "\">");
        for (int i = 0; i < r.length; i += 2) {
            String mode = r[i + 1].startsWith("http") ? "\" TargetMode=\"External" : "";
            b.append("<Relationship Id=\"rId").append(i).append("\" Type=\"").append(r[i]).append("\" Target=\"")
                    .append(r[i + 1]).append(mode).append("\"/>");
        }
        return b.append("</Relationships>").toString();
    }

    @BeforeEach
    void build() throws Exception {
        path = dir.resolve("doc.docx").toString();
        String[] parts = {
            "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/doc+xml\"/></Types>",
            "_rels/.rels", rels(R + "officeDocument", "word/document.xml",
                "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "docProps/core.xml",
                R + "custom-properties", "/docProps/custom.xml", R + "extra", "/extra.xml"),
            "word/_rels/document.xml.rels", rels(R + "styles", "styles.xml", R + "hyperlink", "http://example.com/"),
            "word/_rels/styles.xml.rels", rels(R + "back", "../word/./document.xml"),
            "_rels/extra.xml.rels", rels(R + "image", "media/a.png"),
            "word/document.xml", "<w:document xmlns:w=\"urn:w\"><w:body><w:p>Hello</w:p></w:body></w:document>",
            "word/styles.xml", "<styles/>", "extra.xml", "<extra/>", "media/a.png", "PNG",
            "docProps/core.xml", "<cp:coreProperties xmlns:cp=\"urn:cp\" xmlns:dc=\"" + DC + "\">"
                + "<dc:title>Report</dc:title><dc:creator>Ann</dc:creator></cp:coreProperties>",
            "docProps/custom.xml", "<Properties xmlns=\"urn:custom\"><property name=\"Client\" pid=\"2\">"
                + "<lpwstr>Acme</lpwstr></property></Properties>",
        };
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path))) {
            for (int i = 0; i < parts.length; i += 2) {
                z.putNextEntry(new ZipEntry(parts[i]));
                z.write(parts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        pkg.setPackagePath(path);
        pkg.openPackage();
    }

    static String targets(Vector rels) {
        StringBuilder b = new StringBuilder();
        for (Object r : rels) {
            b.append(((Relationship) r).getTarget()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    void readsRelationshipsPropertiesAndParts() throws Exception {
        assertEquals("/word/document.xml /docProps/core.xml /docProps/custom.xml /extra.xml", targets(pkg.getRelationships()));
        assertEquals("/word/document.xml", pkg.getRelationshipTargetByType(R + "officeDocument"));
        assertEquals("Report", pkg.getCorePropertyValue("TITLE", DC));
        assertEquals("Ann", pkg.getCorePropertyValue("creator", DC));
        assertEquals("", pkg.getCorePropertyValue("title", "urn:other"));
        assertEquals("Acme", pkg.getCorePropertyValue("Client", "urn:custom"));

        pkg.setPartName("/word/document.xml");
        assertEquals("application/doc+xml", pkg.getContentType());
        pkg.setPartName("/word/styles.xml");
        assertEquals("application/xml", pkg.getContentType());
        pkg.setPartName("word/./document.xml");
        pkg.loadPartData();
        assertTrue(new String(pkg.getPartData(), StandardCharsets.UTF_8).contains("Hello"));

        pkg.setPartName("/word/document.xml");
        pkg.parsePart();
        pkg.setXmlRoot("/document/body/p");
        assertEquals("Hello", pkg.getXmlText());
        assertEquals("urn:w", pkg.getXmlNamespace());

        pkg.setPartName("/extra.xml");
        pkg.setPartData("<extra>new</extra>".getBytes(StandardCharsets.UTF_8));
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        Set<String> before = Set.of(tmp.list());
        pkg.replacePart();
        for (String left : tmp.list()) {
            assertTrue(before.contains(left) || !left.startsWith("zoxftemp"), left);
        }
        pkg.closePackage();
        pkg.openPackage();
        pkg.setPartName("/extra.xml");
        pkg.loadPartData();
        assertEquals("<extra>new</extra>", new String(pkg.getPartData(), StandardCharsets.UTF_8));
        pkg.setPartName("/word/document.xml");
        pkg.loadPartData();
        assertTrue(new String(pkg.getPartData(), StandardCharsets.UTF_8).contains("Hello"));
    }

    @Test
    void followsPartRelationshipsOfRootAndCyclicParts() {
        pkg.loadRelationships();
        assertEquals("/word/document.xml /word/styles.xml /word/document.xml http://example.com/"
                + " /docProps/core.xml /docProps/custom.xml /extra.xml /media/a.png", targets(pkg.getRelationships()));
        assertEquals("true", pkg.config("RelationshipIsExternal[3]"));
        pkg.setPartName("/extra.xml");
        pkg.loadPartRelationships();
        assertEquals("/media/a.png", targets(pkg.getRelationships()));
        pkg.setPartName("/word/document.xml");
        pkg.loadPartRelationships();
        assertEquals("/word/styles.xml http://example.com/", targets(pkg.getRelationships()));
        assertEquals("application/doc+xml", pkg.getContentType());
    }

    @Test
    void missingOrEmptyPartsAreRefused() {
        pkg.setPartName("/nothing.xml");
        OpcException e = assertThrows(OpcException.class, pkg::loadPartData);
        assertEquals(268, e.getCode());
        assertEquals(0, pkg.getPartData().length);
        pkg.setPartData(null);
        assertEquals(269, assertThrows(OpcException.class, pkg::replacePart).getCode());
        pkg.setPartData(new byte[] {1});
        assertEquals(268, assertThrows(OpcException.class, pkg::replacePart).getCode());
    }
}
