/*
 * Converts between JSON text and the service context's named values. readFrom buffers the whole
 * reader, then hands it to a streaming JsonParser that calls back into this object: startElement
 * clears buffer, appendText fills it, and endElement stores the unescaped text as an output or
 * pushes the finished output row. Parser and callback failures are not thrown from the callbacks;
 * they are kept in the error field and rethrown by readFrom once parse returns. writeTo goes the
 * other way and writes the input item's values as one flat JSON object whose values are all
 * strings.
 */
package ValreTor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

class JsonResultHandler extends ResultFormatter implements ParseListener
{
	private static String format = "json";
	private static String empty = "";
	
	/**
	 * Set by any callback that fails, so it must be cleared through reset before reuse, or a stale
	 * error fails the next read.
	 */
	private Exception error = null;
	/**
	 * Holds the text of the element currently being parsed; it is null until reset or startElement
	 * runs, and an appendText before then is caught and kept as error.
	 */
	private StringBuffer buffer;
	
	@Override
	public void reset()
	{
		error = null;
		buffer = new StringBuffer();
	}
	
	@Override
	public void readFrom(InputStreamReader reader) throws ChannelException
	{
		// Both directions check the context first, since every value is read from or written to
		// it.
		checkContext();
		
		JsonParser jsonParser = new JsonParser(this, new Object());
		jsonParser.setValidate(false);
		jsonParser.setBuildDom(false);
		
		char[] cbuf = new char[1024];
		StringBuffer sb = new StringBuffer();
		int n = 0;
		try
		{
			// Reads 1024 characters at a time until read returns 0 or -1, so the parser always
			// sees the complete document in one string.
			while(((n = reader.read(cbuf, 0, 1024)) > 0)) {
				sb.append(cbuf, 0, n);
			}
		}
		catch (Exception e)
		{

			throw new ChannelException("rsb:read", "Unable to read from the file.");
		}
		
		jsonParser.parse(sb.toString());
		
		// Rethrows the first error noted by onError, appendText or endElement during parsing.
		if(this.error != null)
		{
			throw new ChannelException("rsb:read", this.error.getMessage());
		}
	}
	
	@Override
	public void writeTo(OutputStreamWriter writer) throws ChannelException
	{
		checkContext();
		
		ResultHandler2 c = this.getContext().getInputItem();
		
		try
		{
			writer.write("{");
			
			// A prefix without a colon is widened to all names under it, so "sf" becomes "sf:*";
			// with no prefix every name is written, and no names gives "{}".
			String prefix = c.getValue("prefix");
			String[] keys = new String[0];
			if (prefix == null || prefix.equals("")) {
				keys = c.getNames();
			}
			else {
				if (prefix.indexOf(':') == -1) {
					prefix += ":*";
				}
				keys = c.findNames(prefix);
			}
			
			String key = "";
			for(int i = 0; i < keys.length; i++) {
				key = keys[i];
				if(i > 0) {
					writer.write(',');
				}
				
				// A value with count 3 under name "a" is written as "a#1", "a#2" and "a#3", each
				// as its own key; a count of 0 or 1 writes the plain name.
				int n = c.getCount(key);
				if(n > 1) {
					// repeated values are written as name#1, name#2, ...
					for(int j = 0; j < n; j++) {
						if(j > 0) {
							writer.write(',');
						}
						
						String k = key + "#" + (j + 1);
						writeEntry(writer, k, c.getValue(k));
					}
				}
				else {
					writeEntry(writer, key, c.getValue(key));
				}				
			}
			
			writer.write("}");			
		}
		catch (Exception e) {
			// Any failure, including one from the context's lookups, becomes a single write error.
			throw new ChannelException("rsb:write", "Unable to write to file.");
		}
	}
	
	private static void writeEntry(OutputStreamWriter writer, String key, String val) throws IOException
	{
		writer.write('\"');
		writer.write(escapeJson(key));
		writer.write('\"');
		writer.write(':');
		writer.write('\"');
		writer.write(escapeJson(val));
		writer.write('\"');
	}
	
	private static String escapeJson(String string)
	{
		if(string == null || string.equals("")) {
			return empty;
		}
		
		char c = 0;
		StringBuffer sb = null;
		int substart = 0;
		int sublen = 0;
		for(int i = 0; i < string.length(); ++i) {
			c = string.charAt(i);
			if(c == '\n' || c == '\r' || c == '\t' || c == '\"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '\n' ||
					c == '\b' || c == '\f' || c < ' ')
			{
				if(sb == null) {
					sb = new StringBuffer();
				}
				
				if(sublen > 0) {
					sb.append(string.toCharArray(), substart, sublen);
				}
				
				// The next plain run starts after the escaped character, so that character is
				// never copied raw.
				substart = i + 1;
				sublen = 0;
			}
			
			switch(c) {
				case ('\\'):
					sb.append("\\\\");
					break;
				case ('\b'):
					sb.append("\\b");
					break;
				case ('\t'):
					sb.append("\\t");
					break;
				case ('\n'):
					sb.append("\\n");
					break;
				case ('\f'):
					sb.append("\\f");
					break;
				case ('\r'):
					sb.append("\\r");
					break;
				case ('\''):
					appendUnicodeEscape(sb, c);
					break;	
				case ('\"'):
					sb.append("\\");
					sb.append(c);
					break;
				case ('<'):
					appendUnicodeEscape(sb, c);
					break;
				case ('>'):
					appendUnicodeEscape(sb, c);
					break;
				default:
					if (c < ' ') {
						appendUnicodeEscape(sb, c);
					}
					else {
						sublen++;
					}
			}
		}
		
		if(sb == null) {
			return string;
		}
		
		if(sublen > 0) {
			sb.append(string.toCharArray(), substart, sublen);			
		}
		
		return sb.toString();
	}
	
	private static String unescapeJson(String string) throws ChannelException
	{
		StringBuffer sb = new StringBuffer();
		// A string token comes with its surrounding quotes or without them; a number, true, false,
		// null or an empty container's text is taken as it is.
		String trim = string.startsWith("\"") ? string.substring(1, string.length() - 1) : string;
		
		boolean esc = false;
		char c;
		for(int i = 0; i < trim.length(); i++) {
			c = trim.charAt(i);
			if(c == '\\') {
				if(esc) {
					sb.append("\\");
					esc = false;
				}
				else {
					esc = true;
				}
			}
			else {
				if(esc) {
					if(c == '\"' || c == '\'' || c == '/') {
						sb.append(c);
					}
					else if (c == 'b') {
						sb.append('\b');
					}
					else if(c == 'f') {
						sb.append('\f');
					}
					else if(c == 'n') {
						sb.append('\n');
					}
					else if(c == 'r') {
						sb.append('\r');
					}
					else if(c == 't') {
						sb.append('\t');
					}
					else if(c == 'u') {
						if(i + 4 < trim.length()) {
							String hex = trim.substring(i + 1, i + 5);
							c = (char)Integer.parseInt(hex, 16);
							sb.append(c);
							i = i + 4;
						}
						else {
							throw new ChannelException("rsb:read", "Bad escape character.");
						}
					}
					else {
						throw new ChannelException("rsb:read", "Bad escape character.");
					}
					
					esc = false;
				}
				else {
					sb.append(c);
				}
			}
		}
		
		return sb.toString();
	}
	
	private static void appendUnicodeEscape(StringBuffer sb, char c)
	{
		sb.append("\\u");		
		// Setting bit 16 forces five hex digits and dropping the first leaves four zero-padded
		// ones: '<' is 0x3c, 0x1003c gives "1003c", then "003c".
		String hex = Integer.toHexString(0x10000 | c).substring(1);
		sb.append(hex);
	}
	
	@Override
	public void appendText(String text)
	{
		try
		{
			buffer.append(text);
		}
		catch(Exception ex) {
			this.error = ex;
		}
	}
	
	@Override
	public void endElement(String name)
	{
		ServiceContext context = getContext();
		try
		{
			// The element named "json" in any case closes a row; every other element becomes an
			// output named after it.
			if(name.toLowerCase().equals(format)) {
				context.pushOutput();
			}
			else {
				context.setOutput(name, unescapeJson(buffer.toString()));
			}
		}
		catch(Exception e) {
			this.error = e;
		}
	}
	
	@Override
	public void onError(int errorCode, String errorMessage)
	{
		// Code and message are joined as "code:message" and thrown later by readFrom.
		error = new ChannelException("rsb:read", errorCode + ":" + errorMessage);
	}
	
	@Override
	public void onComment(String comment) {}
	
	@Override
	public void startElement(String name)
	{
		ServiceContext context = getContext();
		buffer = new StringBuffer();
		try
		{
			if(name.toLowerCase().equals("StartTag")) {
				context.getOutputItem().removeValues("*");
			}
		}
		catch(Exception e) {}		
	}
}
