package ValreTor;

/**
 * One Reference of an XML signature: its URI, digest method and value, and its transforms with
 * their inclusive-namespace prefix lists, comma-separated.
 */
class SignatureReference {
   private String uri = "";
   private String digestMethod = "";
   private String digestValue = "";
   private String transforms = "";
   private String inclusiveNamespaces = "";
   private String xmlElement = "";

   public SignatureReference() {
   }

   public String getUri() {
      return uri;
   }

   public void setUri(String uri) {
      this.uri = uri;
   }

   /** A URI that is written as it is: a fragment ("#id") or an absolute URI. */
   public boolean hasFullUri() {
      return uri.startsWith("#") || uri.contains(":");
   }

   public String getDigestMethod() {
      return digestMethod;
   }

   public void setDigestMethod(String digestMethod) {
      this.digestMethod = digestMethod;
   }

   public String getDigestValue() {
      return digestValue;
   }

   public void setDigestValue(String digestValue) {
      this.digestValue = digestValue;
   }

   public String getTransforms() {
      return transforms;
   }

   public void setTransforms(String transforms) {
      this.transforms = transforms;
   }

   public String getInclusiveNamespaces() {
      return inclusiveNamespaces;
   }

   public void setInclusiveNamespaces(String inclusiveNamespaces) {
      this.inclusiveNamespaces = inclusiveNamespaces;
   }

   /** The name of the element the reference points at, when known. */
   public String getXmlElement() {
      return xmlElement;
   }
}
