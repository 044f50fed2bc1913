package ValreTor;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric cipher over the JCA: the algorithm name with the mode and padding codes of
 * SymmetricAlgorithm. A block size of 0 means a stream cipher. Provider null means the JDK's own.
 */
public abstract class CipherBase extends SymmetricAlgorithm
{
	private static final String[] MODES = { "CBC", "ECB", "OFB", "CFB" };
	private static final String[] PADDINGS = { "PKCS5Padding", "ZeroBytePadding", "NoPadding" };

	protected final String algorithm;
	private final Provider provider;

	protected CipherBase(String algorithm, Provider provider, int keySize, int blockSize)
	{
		this.algorithm = algorithm;
		this.provider = provider;
		this.keySize = keySize;
		this.blockSize = blockSize;
		this.ivSize = blockSize;
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return open(Cipher.ENCRYPT_MODE, key, iv);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException
	{
		return open(Cipher.DECRYPT_MODE, key, iv);
	}

	/** The JCA transformation for the current mode and padding. */
	protected String transformation()
	{
		if (blockSize == 0)
			return algorithm;
		if (mode < 0 || mode >= MODES.length || padding < 0 || padding >= PADDINGS.length)
			throw new CryptoException("Unsupported mode " + mode + " or padding " + padding + ".");
		return algorithm + "/" + MODES[mode] + "/" + PADDINGS[padding];
	}

	protected AlgorithmParameterSpec parameters(byte[] iv)
	{
		return iv == null || blockSize == 0 || mode == 1 ? null : new IvParameterSpec(iv);
	}

	private CryptoTransform open(int opmode, byte[] key, byte[] iv)
	{
		try
		{
			// zero-byte padding (code 1) is BouncyCastle's, not the JDK's
			Provider p = provider == null && padding == 1 && blockSize != 0 ? new org.bouncycastle.jce.provider.BouncyCastleProvider() : provider;
			Cipher cipher = p == null ? Cipher.getInstance(transformation())
				: Cipher.getInstance(transformation(), p);
			cipher.init(opmode, new SecretKeySpec(key, algorithm), parameters(iv));
			return new CryptoTransform()
			{
				public int transform(byte[] in, int inOffset, int length, byte[] out, int outOffset)
				{
					try
					{
						return cipher.update(in, inOffset, length, out, outOffset);
					}
					catch (GeneralSecurityException e)
					{
						throw new CryptographicException(e);
					}
				}

				public byte[] transformFinal(byte[] in, int offset, int length)
				{
					try
					{
						return cipher.doFinal(in, offset, length);
					}
					catch (GeneralSecurityException e)
					{
						throw new CryptographicException(e);
					}
				}
			};
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographicException(e);
		}
	}
}
