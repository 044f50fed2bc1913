package ValreTor;

/** An encryptor or decryptor: transform for the data so far, transformFinal for the last part (with padding). */
public interface CryptoTransform extends BlockTransform
{
	byte[] transformFinal(byte[] in, int offset, int length) throws CryptographicException;
}
