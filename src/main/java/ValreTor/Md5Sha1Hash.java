package ValreTor;

/** MD5 and SHA-1 side by side: the MD5 digest followed by the SHA-1 digest, 36 bytes. */
public class Md5Sha1Hash extends HashAlgorithm
{
	public Md5Sha1Hash()
	{
		super("MD5", null);
	}

	@Override
	public byte[] computeHash(byte[] data)
	{
		byte[] md5 = super.computeHash(data);
		byte[] sha1 = new Sha1Hash().computeHash(data);
		byte[] both = java.util.Arrays.copyOf(md5, md5.length + sha1.length);
		System.arraycopy(sha1, 0, both, md5.length, sha1.length);
		return both;
	}
}
