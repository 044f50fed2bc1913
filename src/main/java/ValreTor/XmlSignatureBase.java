package ValreTor;

import java.util.logging.Logger;

/**
 * Helpers of the XML signature model: reading the parsed element, the short names of the XML-DSig
 * algorithm URIs and back (an unknown value passes through), splitting, formatting and logging.
 */
abstract class XmlSignatureBase {
   private static final Logger LOG = Logger.getLogger("ValreTor.XmlSignature");
   private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
   private static final String[][] CANONICALIZATIONS = {
      { "C14N", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315" },
      { "C14N-COMMENTS", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments" },
      { "EXC-C14N", "http://www.w3.org/2001/10/xml-exc-c14n#" },
      { "EXC-C14N-COMMENTS", "http://www.w3.org/2001/10/xml-exc-c14n#WithComments" } };
   private static final String[][] SIGNATURE_METHODS = {
      { "RSA-SHA1", DSIG + "rsa-sha1" },
      { "HMAC-SHA1", DSIG + "hmac-sha1" },
      { "DSA-SHA1", DSIG + "dsa-sha1" },
      { "RSA-SHA256", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256" },
      { "RSA-SHA384", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384" },
      { "RSA-SHA512", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512" } };
   private static final String[][] DIGEST_METHODS = {
      { "SHA1", DSIG + "sha1" },
      { "SHA256", "http://www.w3.org/2001/04/xmlenc#sha256" },
      { "SHA512", "http://www.w3.org/2001/04/xmlenc#sha512" } };
   private static final String[][] TRANSFORMS = {
      { "ENVELOPED", DSIG + "enveloped-signature" },
      { "BASE64", DSIG + "base64" },
      CANONICALIZATIONS[0], CANONICALIZATIONS[1], CANONICALIZATIONS[2], CANONICALIZATIONS[3] };

   public abstract void reset();

   void log(String message) {
      LOG.fine(message);
   }

   String concat(String a, String b) {
      return a + b;
   }

   /** Puts each argument's text in place of {0}, {1}, ... */
   String format(String pattern, Object... args) {
      for (int i = 0; i < args.length; i++) {
         pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
      }
      return pattern;
   }

   /** Sets out to the attribute of the element at xpath; out is kept when there is no such element. */
   void readAttribute(XmlNavigator nav, String xpath, String attribute, TextBuffer out) {
      if (nav.hasXPath(xpath)) {
         out.set(nav.currentElement.getAttribute(attribute));
      }
   }

   void readValue(XmlNavigator nav, String xpath, TextBuffer out) {
      if (nav.hasXPath(xpath)) {
         out.set(nav.currentElement.getText().trim());
      }
   }

   private static void lookup(String[][] table, String value, int from, TextBuffer out) {
      for (String[] row : table) {
         if (row[from].equalsIgnoreCase(value)) {
            out.set(row[1 - from]);
            return;
         }
      }
      out.set(value);
   }

   void canonicalizationName(String uri, TextBuffer out) {
      lookup(CANONICALIZATIONS, uri, 1, out);
   }

   void signatureMethodName(String uri, TextBuffer out) {
      lookup(SIGNATURE_METHODS, uri, 1, out);
   }

   void digestMethodName(String uri, TextBuffer out) {
      lookup(DIGEST_METHODS, uri, 1, out);
   }

   void transformName(String uri, TextBuffer out) {
      lookup(TRANSFORMS, uri, 1, out);
   }

   void canonicalizationUri(String name, TextBuffer out) {
      lookup(CANONICALIZATIONS, name, 0, out);
   }

   void signatureMethodUri(String name, TextBuffer out) {
      lookup(SIGNATURE_METHODS, name, 0, out);
   }

   void digestMethodUri(String name, TextBuffer out) {
      lookup(DIGEST_METHODS, name, 0, out);
   }

   void transformUri(String name, TextBuffer out) {
      lookup(TRANSFORMS, name, 0, out);
   }

   /** Adds the parts of text between separators to list, leaving out empty ones. */
   void split(String text, String separator, StringList list) {
      for (String part : lengthOf(text) == 0 ? new String[0] : text.split(java.util.regex.Pattern.quote(separator))) {
         if (!part.isEmpty()) {
            list.add(part);
         }
      }
   }

   void splitKeepEmpty(String text, String separator, StringList list) {
      if (lengthOf(text) > 0) {
         for (String part : text.split(java.util.regex.Pattern.quote(separator), -1)) {
            list.add(part);
         }
      }
   }

   int lengthOf(String text) {
      return text == null ? 0 : text.length();
   }

   boolean textEquals(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }
}
