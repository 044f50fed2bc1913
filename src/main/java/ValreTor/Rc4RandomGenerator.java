package ValreTor;

/** Random bytes as the RC4 keystream under a random 256-bit key. */
public class Rc4RandomGenerator extends RandomNumberGenerator
{
	private final CryptoTransform keystream = new Rc4Cipher().createEncryptor(RandomUtil.nextBytes(32), null);

	@Override
	public void getBytes(byte[] data)
	{
		keystream.transform(new byte[data.length], 0, data.length, data, 0);
	}
}
