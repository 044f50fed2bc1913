package ValreTor;

/** CAST-128 (CAST5) over BouncyCastle. */
public class Cast128Cipher extends CipherBase
{
	public Cast128Cipher()
	{
		super("CAST5", CryptoProvider.BOUNCY_CASTLE, 128, 64);
	}
}
