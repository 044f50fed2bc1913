/*
 * Represents a break tag of a script. The constructor resolves the tag name from the element
 * through four aliases and rejects any attributes. execute always ends by throwing BreakException,
 * and writeTo emits either a code line throwing RSBBreakException or the bare tag, depending on
 * the writer type.
 */
package ValreTor;

public class BreakStatement implements ScriptStatement {
  static final TagAliases BREAK_DEFINITION = new TagAliases("break", "rsb:break", "api:break", "arc:break");
  
  private String tagName = null;
  
  private ScriptElement element;
  
  public BreakStatement(ScriptElement element) throws ScriptException {
    this.element = element;
    this.tagName = BREAK_DEFINITION.resolveName(element);
    if (element.attributes != null && element.attributes.size() != 0)
      throw new ScriptException(getTagName(), getTagName() + " should not have any attributes.", this.element); 
  }
  
  @Override
  public void execute(ScriptContext resultSet) throws JsonException {
    resultSet.setLine(this.element.line);
    resultSet.pushStatement(this);
    try {
      // The statement is pushed before the throw and popped in finally, which keeps the context's
      // statement stack balanced even though execute never returns normally.
      throw new BreakException(this.element);
    } finally {
      resultSet.popStatement(this);
    } 
  }
  
  @Override
  public String getTagName() {
    return this.tagName;
  }
  
  @Override
  public void writeTo(ScriptWriter writer) throws JsonException {
    if (writer instanceof CodeWriter) {
      writeBreak((CodeWriter)writer);
    } else {
      writer.writeTag(getTagName());
    } 
  }
  
  private void writeBreak(CodeWriter writer) throws JsonException {
    if (this.element != null)
      writer.writeElement(this.element).newLine(); 
    writer.write("throw new RSBBreakException(null)").endStatement();
  }
}
