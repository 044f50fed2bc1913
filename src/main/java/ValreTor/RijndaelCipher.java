package ValreTor;

/** Rijndael with its 128-bit block, which is AES, over the JDK. */
public class RijndaelCipher extends CipherBase
{
	public RijndaelCipher()
	{
		super("AES", null, 256, 128);
	}
}
