package ValreTor;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import javax.crypto.Cipher;

/**
 * A public-key algorithm over the JCA: signs and verifies, or encrypts and decrypts, with its key
 * pair (generated on first use). A null signature or cipher name means the algorithm lacks it.
 */
public abstract class AsymmetricAlgorithm
{
	private final String keyAlgorithm;
	private final int keySize;
	private final String signatureAlgorithm;
	private final String cipherAlgorithm;
	private final Provider provider;
	private KeyPair keyPair;

	protected AsymmetricAlgorithm(String keyAlgorithm, int keySize, String signatureAlgorithm,
		String cipherAlgorithm, Provider provider)
	{
		this.keyAlgorithm = keyAlgorithm;
		this.keySize = keySize;
		this.signatureAlgorithm = signatureAlgorithm;
		this.cipherAlgorithm = cipherAlgorithm;
		this.provider = provider;
	}

	private KeyPair keyPair()
	{
		if (keyPair == null)
		{
			try
			{
				KeyPairGenerator g = provider == null ? KeyPairGenerator.getInstance(keyAlgorithm)
					: KeyPairGenerator.getInstance(keyAlgorithm, provider);
				g.initialize(keySize);
				keyPair = g.generateKeyPair();
			}
			catch (GeneralSecurityException e)
			{
				throw new CryptographicException(e);
			}
		}
		return keyPair;
	}

	public byte[] sign(byte[] data)
	{
		try
		{
			Signature s = signature();
			s.initSign(keyPair().getPrivate());
			s.update(data);
			return s.sign();
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}

	public boolean verify(byte[] data, byte[] signature)
	{
		try
		{
			Signature s = signature();
			s.initVerify(keyPair().getPublic());
			s.update(data);
			return s.verify(signature);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}

	public byte[] encrypt(byte[] data)
	{
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data)
	{
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	private Signature signature() throws GeneralSecurityException
	{
		if (signatureAlgorithm == null)
			throw new CryptoException(keyAlgorithm + " does not sign.");
		return provider == null ? Signature.getInstance(signatureAlgorithm)
			: Signature.getInstance(signatureAlgorithm, provider);
	}

	private byte[] crypt(int opmode, byte[] data)
	{
		if (cipherAlgorithm == null)
			throw new CryptoException(keyAlgorithm + " does not encrypt.");
		try
		{
			Cipher c = provider == null ? Cipher.getInstance(cipherAlgorithm)
				: Cipher.getInstance(cipherAlgorithm, provider);
			c.init(opmode, opmode == Cipher.ENCRYPT_MODE ? keyPair().getPublic() : keyPair().getPrivate());
			return c.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}
}
