/*
 * Walks the matches of a regular expression over a fixed input, tracking each match's bounds and
 * the end of the match before it, and builds replaced strings from them. The matcher must work
 * over the same string as input, because its positions are used to take substrings of input.
 */
package ValreTor;

class RegexTokenizer
{
	private java.util.regex.Matcher matcher = null;
	private int tokenStart = 0;
	private int tokenEnd = 0;
	private int previousEnd = 0;

	/**
	 * This flag is set only by reset, so it tells whether the input has any match at all, not
	 * whether the latest findNext succeeded.
	 */
	private boolean matched = false;
	private String input = "";

	public RegexTokenizer(final String input, final java.util.regex.Matcher matcher)
	{
		this.input = input;
		this.matcher = matcher;
		reset();
	}

	public boolean hasMatch()
	{
		return matched;
	}

	public boolean findNext()
	{
		boolean found = false;
		if( matcher != null ) 
		{
			found = matcher.find();			
			if( found )
			{
				// previousEnd takes the old tokenEnd before it moves. For example, with input
				// "a1b2" and pattern \d, the second match runs from 3 to 4 with previousEnd 2, so
				// getPrecedingText returns "b".
				previousEnd = tokenEnd;
				tokenStart = matcher.start();
				tokenEnd = matcher.end();
			}
		}
		return found;
	}

	public boolean isMatched() 
	{
		return matched;
	}

	public boolean isGroupEmpty(final int idx)
	{		
		final String val = getGroup(idx);
		return val == null || val.length() == 0;
	}

	public String getGroup(final int idx)
	{
		return matcher.group(idx);
	}

	public void reset()
	{
		if( matcher != null ) 
		{
			matcher.reset();
		}
		tokenStart = 0;
		tokenEnd = 0;
		previousEnd = 0;

		// This leaves the tokenizer on the first match, which is the state the constructor ends
		// in.
		matched = findNext();
	}

	public String getPrecedingText()
	{
		return input.substring(previousEnd, tokenStart);
	}

	public void appendReplacement(final StringBuffer sb, final String replacement)
	{
		matcher.appendReplacement(sb, replacement);
	}

	public String replaceFirst(final String replacement)
	{
		final StringBuffer sb = new StringBuffer();
		if( matched )
		{
			appendReplacement(sb, replacement);
		}
		// appendTail adds everything after the matcher's append position, so on a freshly reset
		// tokenizer the result is the input with only its first match replaced.
		matcher.appendTail(sb);
		return sb.toString();
	}

	public String getRemainingText()
	{
		return input.substring(tokenEnd);
	}

	public void replaceAll(final StringBuffer sb, final String replacement)
	{
		reset();
		// Without a match there is nothing to replace, and the whole input is the remaining text.
		if( matched )
		{
			do
			{
				appendReplacement(sb,replacement);
			} while (findNext());
		}
		
		// appendReplacement already copied the text before each match, so only the text after the
		// last match is still missing; the final reset then returns the tokenizer to the first
		// match.
		sb.append( getRemainingText() );

		reset();
	}

	public String replaceAllText(final String replacement)
	{
		final StringBuffer sb = new StringBuffer();
		replaceAll(sb,replacement);
		return sb.toString();
	}
}
