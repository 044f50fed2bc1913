package ValreTor;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

/** A message digest over the JCA; provider null means the JDK's own. */
public abstract class HashAlgorithm
{
	protected final String algorithm;
	protected final Provider provider;

	protected HashAlgorithm(String algorithm, Provider provider)
	{
		this.algorithm = algorithm;
		this.provider = provider;
	}

	public byte[] computeHash(byte[] data)
	{
		try
		{
			MessageDigest md = provider == null ? MessageDigest.getInstance(algorithm)
				: MessageDigest.getInstance(algorithm, provider);
			return md.digest(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}
}
