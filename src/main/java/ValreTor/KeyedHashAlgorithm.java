package ValreTor;

import java.security.GeneralSecurityException;
import java.security.Provider;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** An HMAC over the JCA's Mac under the key given with setKey. */
public abstract class KeyedHashAlgorithm extends HashAlgorithm
{
	private byte[] key;

	protected KeyedHashAlgorithm(String algorithm, Provider provider)
	{
		super(algorithm, provider);
	}

	public void setKey(byte[] key)
	{
		this.key = key;
	}

	@Override
	public byte[] computeHash(byte[] data)
	{
		try
		{
			Mac mac = provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
			mac.init(new SecretKeySpec(key, algorithm));
			return mac.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}
}
