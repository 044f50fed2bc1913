package ValreTor;

/** An invalid argument, named by its message; the same thing as IllegalArgumentException. */
public class InvalidArgumentException extends IllegalArgumentException
{
	public InvalidArgumentException(String message)
	{
		super(message);
	}
}
