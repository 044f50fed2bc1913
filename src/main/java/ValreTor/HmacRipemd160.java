package ValreTor;

/** HMAC-RIPEMD-160 over BouncyCastle. */
public class HmacRipemd160 extends KeyedHashAlgorithm
{
	public HmacRipemd160()
	{
		super("HMACRIPEMD160", CryptoProvider.BOUNCY_CASTLE);
	}
}
