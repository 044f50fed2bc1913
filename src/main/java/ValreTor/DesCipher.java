package ValreTor;

/** DES over the JDK. */
public class DesCipher extends CipherBase
{
	public DesCipher()
	{
		super("DES", null, 64, 64);
	}
}
