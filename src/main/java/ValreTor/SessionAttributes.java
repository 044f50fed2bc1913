/*
 * Adapts a servlet HttpSession to the AttributeStore interface, storing string values as session
 * attributes and reading any attribute back as a string.
 */
package ValreTor;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

class SessionAttributes implements AttributeStore {

  private HttpSession session;

  public SessionAttributes(HttpSession session) {
    this.session = session;
  }

  @Override
  public String[] getAttributeNames() {
    // The names are enumerated twice, first only to count them so the array can be sized, then to
    // fill it. The session's attributes must not change between the two passes.
    Enumeration keys = session.getAttributeNames();
    int count = 0;
    while (keys.hasMoreElements()) {
      keys.nextElement();
      count++;
    }
    keys = session.getAttributeNames();
    String[] result = new String[count];
    count = 0;
    while (keys.hasMoreElements()) {
      result[count++] = (String) keys.nextElement();
    }
    return result;
  }

  @Override
  public String getAttribute(String name) {
    Object result = session.getAttribute(name);
    // A non-string attribute comes back through toString, and a missing name gives null.
    return (result == null) ? null : result.toString();
  }

  @Override
  public void setAttribute(String name, String value) {
    session.setAttribute(name, value);
  }
}
