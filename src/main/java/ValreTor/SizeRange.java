package ValreTor;

/** A range of legal sizes in bits: minimum, maximum and the step between them. */
public class SizeRange
{
	public final int minSize;
	public final int maxSize;
	public final int skipSize;

	public SizeRange(int minSize, int maxSize, int skipSize)
	{
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}
}
