package ValreTor;

/**
 * An entry of a zip package; when a source file is set, an update takes the entry's new content
 * from it.
 */
public class PackagePart {
    private final String entryName;
    private String sourceFile;

    public PackagePart(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }
}
