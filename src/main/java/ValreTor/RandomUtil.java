package ValreTor;

import java.security.SecureRandom;

/** Random bytes for keys and IVs. */
final class RandomUtil
{
	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomUtil()
	{
	}

	static byte[] nextBytes(int count)
	{
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
