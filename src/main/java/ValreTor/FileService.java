package ValreTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The script host's file service ("file.service"): opens local files for writing.
 */
public class FileService {
    /**
     * Opens path for writing; a mode with "a" appends, any other truncates. With createDirs the
     * missing parent directories are made.
     */
    public OutputStream openStream(String path, String mode, boolean createDirs) throws ChannelException {
        File file = new File(path);
        if (createDirs && file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try {
            return new FileOutputStream(file, mode.indexOf('a') >= 0);
        } catch (IOException e) {
            throw new ChannelException("FileService", "Cannot open file \"" + path + "\": " + e.getMessage());
        }
    }
}
