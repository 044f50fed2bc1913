package ValreTor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files a running script names (mode "r": read).
 */
public class ResourceOpener {
    public ResourceOpener(ResultSet context) {
    }

    public InputStream open(String name, String mode, boolean create) throws IOException {
        return new FileInputStream(name);
    }
}
