package ValreTor;

/** MD2 over the JDK. */
public class Md2Hash extends HashAlgorithm
{
	public Md2Hash()
	{
		super("MD2", null);
	}
}
