package ValreTor;

/** DSA over the JDK: SHA-256 signatures. */
public class DsaAlgorithm extends AsymmetricAlgorithm
{
	public DsaAlgorithm()
	{
		super("DSA", 2048, "SHA256withDSA", null, null);
	}
}
