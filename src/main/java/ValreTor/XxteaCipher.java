package ValreTor;

import java.util.Arrays;

/**
 * XXTEA (Corrected Block TEA) over XteaCipher's engine: each transform call enciphers the whole
 * buffer it is given as one block of 32-bit words under a 128-bit key. Mode, padding and IV do not
 * apply.
 */
public class XxteaCipher extends SymmetricAlgorithm
{
	public XxteaCipher()
	{
		keySize = 128;
	}

	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv)
	{
		return transform(key, true);
	}

	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv)
	{
		return transform(key, false);
	}

	private static CryptoTransform transform(byte[] key, boolean encrypt)
	{
		int[] k = new int[4];
		XteaCipher.loadKey(key, k);
		return new CryptoTransform()
		{
			public int transform(byte[] in, int inOffset, int length, byte[] out, int outOffset)
			{
				byte[] buffer = Arrays.copyOfRange(in, inOffset, inOffset + length);
				if (encrypt)
					XteaCipher.encipher(buffer, k);
				else
					XteaCipher.decipher(buffer, k);
				System.arraycopy(buffer, 0, out, outOffset, length);
				return length;
			}

			public byte[] transformFinal(byte[] in, int offset, int length)
			{
				byte[] out = new byte[length];
				transform(in, offset, length, out, 0);
				return out;
			}
		};
	}
}
