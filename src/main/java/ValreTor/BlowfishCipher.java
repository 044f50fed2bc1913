package ValreTor;

/** Blowfish over the JDK. */
public class BlowfishCipher extends CipherBase
{
	public BlowfishCipher()
	{
		super("Blowfish", null, 128, 64);
	}
}
