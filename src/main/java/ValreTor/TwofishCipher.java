package ValreTor;

/** Twofish over BouncyCastle. */
public class TwofishCipher extends CipherBase
{
	public TwofishCipher()
	{
		super("Twofish", CryptoProvider.BOUNCY_CASTLE, 256, 128);
	}
}
