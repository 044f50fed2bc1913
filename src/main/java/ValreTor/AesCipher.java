package ValreTor;

/** AES over the JDK. */
public class AesCipher extends CipherBase
{
	public AesCipher()
	{
		super("AES", null, 256, 128);
	}
}
