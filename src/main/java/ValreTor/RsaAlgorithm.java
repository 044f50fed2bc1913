package ValreTor;

/** RSA over the JDK: SHA-256 signatures, PKCS#1 v1.5 encryption. */
public class RsaAlgorithm extends AsymmetricAlgorithm
{
	public RsaAlgorithm()
	{
		super("RSA", 2048, "SHA256withRSA", "RSA/ECB/PKCS1Padding", null);
	}
}
