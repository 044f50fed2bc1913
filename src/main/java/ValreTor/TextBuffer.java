package ValreTor;

/**
 * A text being built, as a StringBuilder is; the dump writers' getText and appendNumber are
 * getValue and append(int).
 */
class TextBuffer {
   private StringBuilder text = new StringBuilder();

   public TextBuffer() {
   }

   public void clear() {
      text.setLength(0);
   }

   public void set(String value) {
      clear();
      append(value);
   }

   public String getValue() {
      return text.toString();
   }

   public String getText() {
      return getValue();
   }

   public int length() {
      return text.length();
   }

   public void append(String value) {
      text.append(value);
   }

   public void append(int value) {
      text.append(value);
   }

   public void appendNumber(int value) {
      append(value);
   }

   public int indexOf(String value) {
      return text.indexOf(value);
   }

   /** Drops the first count characters. */
   public void removeFirst(int count) {
      text.delete(0, count);
   }

   public void trim() {
      set(getValue().trim());
   }
}
