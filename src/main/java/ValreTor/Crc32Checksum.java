package ValreTor;

import java.util.zip.CRC32;

/**
 * CRC-32 of zip entry data.
 */
public class Crc32Checksum extends CRC32 {
}
