package ValreTor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

/**
 * XmlDocument2 read from text, whose paths may also name the n-th child element as "[n]"
 * ("/Signature/SignedInfo/[2]").
 */
class XmlNavigator extends XmlDocument2 {
   XmlNavigator(Object listener, Object context) {
      super(listener, context);
   }

   void parse(String xml) {
      parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
   }

   @Override
   public void setXPath(String path) {
      super.setXPath(path.replace("/[", "/*["));
   }

   boolean hasXPath(String path) {
      try {
         setXPath(path);
         return true;
      } catch (OpcException e) {
         return false;
      }
   }

   int childCount() {
      return getXmlNodes().size();
   }

   /** The current element's child elements, as XmlElementInfo. */
   List<XmlElementInfo> childElements() {
      List<XmlElementInfo> children = new Vector<>();
      for (XmlNode child = currentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
         children.add(new XmlElementInfo(child.element));
      }
      return children;
   }
}
