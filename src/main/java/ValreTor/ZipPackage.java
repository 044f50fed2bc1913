package ValreTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Reads and updates a zip archive over java.util.zip. scan() lists the entries; extract() hands
 * an entry's bytes to the listener's onData when "WriteToProgressEvent=true" is configured,
 * else writes the entry to the archive's directory; update() rewrites the archive with one
 * entry's content taken from its part's source file.
 */
public class ZipPackage extends ComponentBase {
    private final ZipEventListener listener;
    private String archiveFile;
    private Vector files = new Vector();
    private boolean overwrite;

    public ZipPackage(Object listener, Object context) {
        super(context);
        this.listener = listener instanceof ZipEventListener ? (ZipEventListener) listener : null;
    }

    public void setArchiveFile(String archiveFile) {
        this.archiveFile = archiveFile;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void scan() throws IOException {
        files = new Vector();
        try (ZipFile zip = new ZipFile(archiveFile)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                files.add(new PackagePart(e.getName()));
            }
        }
    }

    /** The parts found by scan(). */
    public Vector getFiles() {
        return files;
    }

    public void close() {
        files = new Vector();
    }

    public void extract(String entryName) throws OpcException {
        try (ZipFile zip = new ZipFile(archiveFile)) {
            ZipEntry e = zip.getEntry(entryName);
            if (e == null) {
                throw new OpcException(268, "Entry \"" + entryName + "\" not found.");
            }
            byte[] data;
            try (InputStream in = zip.getInputStream(e)) {
                data = in.readAllBytes();
            }
            if (Boolean.parseBoolean(settings.getProperty("writetoprogressevent"))) {
                if (listener != null) {
                    listener.onData(data, entryName, 0L, data.length);
                }
                return;
            }
            File target = new File(new File(archiveFile).getAbsoluteFile().getParentFile(), entryName);
            if (!target.getCanonicalFile().toPath().startsWith(
                    new File(archiveFile).getAbsoluteFile().getParentFile().getCanonicalFile().toPath())) {
                throw new IOException("Entry \"" + entryName + "\" is outside the archive's directory.");
            }
            if (target.exists() && !overwrite) {
                return;
            }
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), data);
        } catch (IOException e) {
            throw new OpcException(e);
        }
    }

    public void update(String entryName) throws OpcException {
        File archive = new File(archiveFile);
        File temp = new File(archive.getPath() + ".tmp");
        if (!overwrite) {
            throw new OpcException(270, "Archive \"" + archiveFile + "\" may not be overwritten.");
        }
        try {
            try (ZipFile zip = new ZipFile(archive);
                 ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    out.putNextEntry(new ZipEntry(e.getName()));
                    PackagePart part = findPart(e.getName());
                    if (e.getName().equals(entryName) && part != null && part.getSourceFile() != null) {
                        Files.copy(new File(part.getSourceFile()).toPath(), out);
                    } else {
                        try (InputStream in = zip.getInputStream(e)) {
                            in.transferTo(out);
                        }
                    }
                    out.closeEntry();
                }
            }
            Files.move(temp.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (listener != null) {
                listener.onStatus(0, entryName + " updated");
            }
        } catch (IOException e) {
            throw new OpcException(e);
        }
    }

    private PackagePart findPart(String name) {
        for (Object o : files) {
            if (((PackagePart) o).getEntryName().equals(name)) {
                return (PackagePart) o;
            }
        }
        return null;
    }
}
