package ValreTor;

/** ElGamal encryption over BouncyCastle. */
public class ElGamalAlgorithm extends AsymmetricAlgorithm
{
	public ElGamalAlgorithm()
	{
		super("ElGamal", 2048, null, "ElGamal/NONE/PKCS1Padding", CryptoProvider.BOUNCY_CASTLE);
	}
}
