package ValreTor;

/**
 * The wrapper for the int primitive type.
 *
 */
public class IntWrapper 
{
	/** the int value stored in the object */
	int value;	

	/**
	 * Constructor for IntWrapper.
	 * 
	 * @param	value	The int to be wrapped.
	 */
	public IntWrapper(int value)
	{
		this.value = value;		
	}
	/**
	 * Constructor for IntWrapper.
	 * 
	 * @param	value	The int to be wrapped in a String.
	 */
	public IntWrapper(String value) throws NumberFormatException
	{
		// Throws NumberFormatException for null, empty, non-decimal or out-of-range text.
		this.value = parse(value);			
	}

	/**
	 * Returns the value.
	 * 
	 * @return	int
	 */
	public int getValue() 
  	{
		return value;
  	}
  	
  /**
   * Returns the value of this String as an int.
   * The semantics are the same as <code>Integer.parseInt()</code>
   * 
   * @return	int
   */
  	public static int parse(String string) throws NumberFormatException
  	{
  	  // "2147483648" exceeds the int range and throws rather than wrapping.
  	  return Integer.parseInt(string);
  	}
}
