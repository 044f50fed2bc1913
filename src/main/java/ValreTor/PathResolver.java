package ValreTor;

import java.io.File;

/**
 * Turns the file names scripts give into paths: "~" is the user's home, a relative name is taken
 * against the script's working directory, and resolve gives the absolute path.
 */
public class PathResolver {
    public final String path;

    private PathResolver(String path) {
        this.path = path;
    }

    public static String resolveHomePath(ResultSet context, String fileName) {
        return fileName.startsWith("~") ? System.getProperty("user.home") + fileName.substring(1) : fileName;
    }

    public static String resolveRelative(ResultSet context, String workingDirectory, String fileName) {
        return new File(fileName).isAbsolute() ? fileName : new File(workingDirectory, fileName).getPath();
    }

    public static PathResolver resolve(ResultSet context, String fileName) {
        return new PathResolver(new File(fileName).getAbsolutePath());
    }
}
