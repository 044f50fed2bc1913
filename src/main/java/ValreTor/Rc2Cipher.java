package ValreTor;

/** RC2 over the JDK. */
public class Rc2Cipher extends CipherBase
{
	public Rc2Cipher()
	{
		super("RC2", null, 128, 64);
	}
}
