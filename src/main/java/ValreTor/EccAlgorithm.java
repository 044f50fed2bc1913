package ValreTor;

/** Elliptic curves over the JDK: ECDSA with SHA-256 on P-256. */
public class EccAlgorithm extends AsymmetricAlgorithm
{
	public EccAlgorithm()
	{
		super("EC", 256, "SHA256withECDSA", null, null);
	}
}
