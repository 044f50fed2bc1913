package ValreTor;

/** A source of random bytes. */
public abstract class RandomNumberGenerator
{
	public abstract void getBytes(byte[] data);
}
