package ValreTor;

import java.security.SecureRandom;

/** Random bytes from the JDK's SecureRandom. */
public class SystemRandomGenerator extends RandomNumberGenerator
{
	private final SecureRandom random = new SecureRandom();

	@Override
	public void getBytes(byte[] data)
	{
		random.nextBytes(data);
	}
}
