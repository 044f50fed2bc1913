package ValreTor;

/** Where an expression was read: its first token. */
public class ParseContext {
  private final Row firstToken;

  public ParseContext(Row firstToken) {
    this.firstToken = firstToken;
  }

  public Row getFirstToken() {
    return firstToken;
  }
}
