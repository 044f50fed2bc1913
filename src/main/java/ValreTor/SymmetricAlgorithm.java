package ValreTor;

/**
 * A symmetric cipher. Sizes are in bits. Mode codes: 0 CBC (the default), 1 ECB, 2 OFB, 3 CFB.
 * Padding codes: 0 PKCS#7 (the default), 2 none.
 */
public abstract class SymmetricAlgorithm
{
	protected SizeRange[] legalKeySizes;
	protected SizeRange[] legalBlockSizes;
	protected int keySize;
	protected int blockSize;
	protected int ivSize;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptographicException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptographicException;

	/** An encryptor under the key and IV set or generated before. */
	public CryptoTransform createEncryptor() throws CryptographicException
	{
		return createEncryptor(key, iv);
	}

	public CryptoTransform createDecryptor() throws CryptographicException
	{
		return createDecryptor(key, iv);
	}

	public void generateIv() throws CryptographicException
	{
		setIv(RandomUtil.nextBytes(ivSize / 8));
	}

	public void generateKey() throws CryptographicException
	{
		setKey(RandomUtil.nextBytes(keySize / 8));
	}

	public void setIv(byte[] iv) throws CryptographicException
	{
		this.iv = iv;
	}

	public void setKey(byte[] key)
	{
		this.key = key;
		keySize = key.length * 8;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}
}
