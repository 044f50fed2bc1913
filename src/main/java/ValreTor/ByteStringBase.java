package ValreTor;

/**
 * A dump node of a byte-string value: toString writes the node's header into out, indented by
 * spacing; subclasses append the value.
 */
class ByteStringBase extends ByteArrayBuilder {
   protected int spacing;
   protected TextBuffer out = new TextBuffer();
   private int kind;
   private int tag;
   private boolean constructed;

   protected void init(int kind, int tag, boolean constructed) {
      this.kind = kind;
      this.tag = tag;
      this.constructed = constructed;
   }

   @Override
   public String toString() {
      out.clear();
      out.append(" ".repeat(spacing));
      out.append("[" + kind + "] tag ");
      out.append(tag);
      out.append(constructed ? " constructed" : "");
      out.append(", length ");
      out.append(getLength());
      return out.getText();
   }
}
