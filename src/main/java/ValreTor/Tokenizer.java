package ValreTor;

import java.util.ArrayList;

/**
 * Splits SQL text into tokens: words, quoted identifiers ([x] and "x"), string literals ('x', with ''
 * for a quote), numbers, parameters (? and @name) and symbols. A character that starts no token, or
 * an unclosed quote, becomes a one-character symbol, which the parser then reports as unexpected.
 */
public class Tokenizer {
  public static final int WORD = 0, IDENTIFIER = 1, STRING = 2, NUMBER = 3, PARAMETER = 4, SYMBOL = 5, END = 6;

  public static class Token {
    public final int type;
    public final String value;
    public final int position;

    Token(int type, String value, int position) {
      this.type = type;
      this.value = value;
      this.position = position;
    }

    /** True for a word or symbol with this text, in any case. */
    public boolean is(String text) {
      return (type == WORD || type == SYMBOL) && value.equalsIgnoreCase(text);
    }

    public String describe() {
      return type == END ? "the end of the statement" : "'" + value + "' at position " + (position + 1);
    }
  }

  private final ArrayList<Token> tokens = new ArrayList<Token>();
  private int index = 0;

  public Tokenizer(String text) {
    int i = 0, n = text.length();
    while(i < n) {
      char c = text.charAt(i);
      int start = i;
      if(Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if(c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
        while(i < n && text.charAt(i) != '\n') i++;
        continue;
      }
      if(Character.isLetter(c) || c == '_' || c == '@') {
        i++;
        while(i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '$')) i++;
        tokens.add(new Token(c == '@' ? PARAMETER : WORD, text.substring(start, i), start));
      } else if(Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
        while(i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
        if(i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
          i++;
          if(i < n && (text.charAt(i) == '+' || text.charAt(i) == '-')) i++;
          while(i < n && Character.isDigit(text.charAt(i))) i++;
        }
        tokens.add(new Token(NUMBER, text.substring(start, i), start));
      } else if(c == '\'' || c == '"' || c == '[') {
        char close = c == '[' ? ']' : c;
        StringBuilder sb = new StringBuilder();
        i++;
        while(i < n && (text.charAt(i) != close || (i + 1 < n && text.charAt(i + 1) == close))) {
          if(text.charAt(i) == close) i++;
          sb.append(text.charAt(i++));
        }
        if(i >= n) {
          tokens.add(new Token(SYMBOL, String.valueOf(c), start));
          i = start + 1;
          continue;
        }
        i++;
        tokens.add(new Token(c == '\'' ? STRING : IDENTIFIER, sb.toString(), start));
      } else {
        String two = i + 1 < n ? text.substring(i, i + 2) : "";
        String op = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") ? two : String.valueOf(c);
        i += op.length();
        tokens.add(new Token(c == '?' ? PARAMETER : SYMBOL, op, start));
      }
    }
    tokens.add(new Token(END, "", n));
  }

  public Token peek() {
    return tokens.get(index);
  }

  public Token nextToken() throws ChannelException {
    Token t = tokens.get(index);
    if(t.type == END)
      throw new ChannelException("sql:parse", "Expected a token but reached the end of the statement.");
    index++;
    return t;
  }

  /** Takes the next token when it is this word or symbol. */
  public boolean accept(String text) {
    if(!peek().is(text))
      return false;
    index++;
    return true;
  }

  public void expect(String text) throws ChannelException {
    if(!accept(text))
      throw error("'" + text + "'");
  }

  public boolean isAtEnd() {
    return peek().type == END;
  }

  /** The error for a statement that does not go on as expected. */
  public ChannelException error(String expected) {
    return new ChannelException("sql:parse", "Expected " + expected + " but found " + peek().describe() + ".");
  }
}
