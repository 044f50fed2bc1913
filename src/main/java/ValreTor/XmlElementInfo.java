package ValreTor;

import org.w3c.dom.Element;

/** An element as XmlNavigator lists it; getName is its qualified name. */
class XmlElementInfo extends XmlNode {
   XmlElementInfo(Element element) {
      super(element);
   }

   String getName() {
      return element.getNodeName();
   }
}
