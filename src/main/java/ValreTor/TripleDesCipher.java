package ValreTor;

/** Triple DES over the JDK. */
public class TripleDesCipher extends CipherBase
{
	public TripleDesCipher()
	{
		super("DESede", null, 192, 64);
	}
}
