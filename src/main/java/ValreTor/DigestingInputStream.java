package ValreTor;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passes a stream through while digesting it with the algorithm of a CmsUtil digest code.
 */
class DigestingInputStream extends DigestInputStream {
   DigestingInputStream(InputStream in, int algorithm) throws NoSuchAlgorithmException {
      super(in, MessageDigest.getInstance(CmsUtil.getDigestAlgorithm(algorithm).name));
   }

   /** The digest of everything read so far. */
   byte[] getDigest() {
      return getMessageDigest().digest();
   }
}
