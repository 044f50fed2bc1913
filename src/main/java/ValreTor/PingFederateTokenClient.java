/*
 * Obtains a SAML assertion from a WS-Trust endpoint and turns it into an OAuth SAML2 bearer grant
 * body. requestToken fills the SOAP template with a fresh timestamp window, the escaped user name,
 * password and resource, and a random message ID. It posts this to idpUrl with optional basic
 * authentication and client certificate taken from context parameters, then extracts the Assertion
 * element. Failures, including SOAP faults and a missing assertion, are raised as
 * PingFederateException.
 */
package ValreTor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

class PingFederateTokenClient extends TokenClient {
  
  /**
   * No zone suffix here: the template appends "Z" to both Created and Expires.
   */
  protected static String timestampFormat = "yyyy-MM-dd'T'HH:mm:ss" + "." + "fff";
  
  /**
   * Placeholders are positional (%1$s to %8$s), so the argument order in requestToken must match
   * these indexes; %8$s sits directly after RequestType and receives an empty string.
   */
  private static String requestTemplate =
      "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"\n" + 
          "    xmlns:a=\"http://www.w3.org/2005/08/addressing\"\n" + 
          "    xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n" + 
          "  <s:Header>\n" + 
          "    <a:Action s:mustUnderstand=\"1\">http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue</a:Action>\n" + 
          "    <a:MessageID>urn:uuid:%5$s</a:MessageID>\n" + 
          "    <a:ReplyTo>\n" + 
          "      <a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>\n" + 
          "    </a:ReplyTo>\n" + 
          "    <a:To s:mustUnderstand=\"1\">%7$s</a:To>\n" + 
          "    <o:Security s:mustUnderstand=\"1\"\n" + 
          "        xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n" + 
          "      <u:Timestamp u:Id=\"_0\">\n" + 
          "        <u:Created>%1$sZ</u:Created>\n" + 
          "        <u:Expires>%2$sZ</u:Expires>\n" + 
          "      </u:Timestamp>\n" + 
          "      <o:UsernameToken u:Id=\"uuid-14bed392-2320-44ae-859d-fa4ec83df57a-1\">\n" + 
          "        <o:Username>%3$s</o:Username>\n" + 
          "        <o:Password\n" + 
          "            Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText\">%4$s</o:Password>\n" + 
          "      </o:UsernameToken>\n" + 
          "    </o:Security>\n" + 
          "  </s:Header>\n" + 
          "  <s:Body>\n" + 
          "    <t:RequestSecurityToken xmlns:t=\"http://docs.oasis-open.org/ws-sx/ws-trust/200512\">\n" + 
          "      <t:RequestType>http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue</t:RequestType>%8$s\n" + 
          "      <wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">\n" + 
          "        <a:EndpointReference>\n" + 
          "          <a:Address>%6$s</a:Address>\n" + 
          "        </a:EndpointReference>\n" + 
          "      </wsp:AppliesTo>\n" + 
          "    </t:RequestSecurityToken>\n" + 
          "  </s:Body>\n" + 
          "</s:Envelope>";

  public PingFederateTokenClient(String p_IdpUri, String p_UserName, String p_Password, String p_Resource) {
    super(p_IdpUri, p_UserName, p_Password, p_Resource);
  }

  @Override
  public String requestToken(ServiceContext p_Context) throws ChannelException {
    String[] ts = createTimestamps();
    String body = String.format(requestTemplate,
        ts[0], // Created
        ts[1], // Expires
        StringUtil.escapeXml(userName), // Username
        StringUtil.escapeXml(password), // Password
        UUID.randomUUID().toString(), // MessageID
        StringUtil.escapeXml(resource), // Address in AppliesTo
        StringUtil.escapeXml(resource), // To
        ""); // After RequestType
    
    ResultHandler2 hdlrInput = ResultHandlerFactory.create();
    StringUtil.copySettings(p_Context.getSettings(), hdlrInput, false);
    
    // The user and password copied from the settings are cleared so the IdP request carries no
    // credentials unless the basic branch below sets its own.
    hdlrInput.setValue("user", null);
    hdlrInput.setValue("password", null);

    
    // Matched case-insensitively; any other value, including a missing one, selects no
    // authentication.
    if (StringUtil.equalsIgnoreCase("basic", p_Context.getParameter("IdpSystemScheme"))) {
      hdlrInput.setValue("authscheme", "basic");
      hdlrInput.setValue("user", p_Context.getParameter("IdpSystemUserName"));
      hdlrInput.setValue("password", p_Context.getParameter("IdpSystemPassword"));
    } else {
      hdlrInput.setValue("authscheme", "none");
    }

    // The client certificate settings are applied only when a certificate is given; type, password
    // and subject are then copied as found, even if absent.
    if (! StringUtil.isNullOrEmpty(p_Context.getParameter("idpSystemSSLClientCert"))) {
      hdlrInput.setValue("SSLClientCert", p_Context.getParameter("idpSystemSSLClientCert"));
      hdlrInput.setValue("SSLClientCertType", p_Context.getParameter("idpSystemSSLClientCertType"));
      hdlrInput.setValue("SSLClientCertPassword", p_Context.getParameter("idpSystemSSLClientCertPassword"));
      hdlrInput.setValue("SSLClientCertSubject", p_Context.getParameter("idpSystemSSLClientCertSubject"));
    }
    String reponse = null;
    String assertion = "";
    try {
      hdlrInput.setValue("contenttype", "application/soap+xml");
      hdlrInput.setValue("url", idpUrl);
      reponse = post(body, hdlrInput);
      SoapParser parser = new SoapParser();
      parser.load(reponse);
      
      // If the Assertion path is absent, assertion stays empty and the check after the try block
      // throws "Assertion is null.".
      if (parser.exists("/Envelope/Body/RequestSecurityTokenResponseCollection/RequestSecurityTokenResponse/RequestedSecurityToken/Assertion")){
        parser.select("/Envelope/Body/RequestSecurityTokenResponseCollection/RequestSecurityTokenResponse/RequestedSecurityToken/Assertion");
        assertion = parser.getXml();
      }
 
    } catch (Exception e) {
      // post keeps an error reply's body (a SOAP fault comes with an HTTP error status)
      reponse = response;
      String messageDetail = "";
      
      // Without a reply body the exception's own message becomes the detail.
      if (StringUtil.isNullOrEmpty(reponse)) {
        messageDetail = StringUtil.getMessage(e);
      } else {
        SoapParser parser = new SoapParser();
        parser.load(reponse);
        
        // Only a SOAP 1.2 fault is read here, with Code/Value and Reason/Text; for any other body
        // the detail stays empty.
        if (parser.exists("/Envelope/Body/Fault/Code/Value")){
          parser.select("/Envelope/Body/Fault/Code/Value");
          messageDetail = "Code: " + parser.getText();
          
          parser.select("/Envelope/Body/Fault/Reason/Text");
          messageDetail += ", Message:" + parser.getText();
        }
      }
      // Every failure inside the try block ends here, so post and parse errors surface as the same
      // PingFederateException with the detail built above.
      throw ErrorFactory.create("PingFederateException", 
          ErrorFactory.format("Failed to get SAMLReponse Assertion: '{0}'", new Object[]{messageDetail}), new Object[] {});
    }
    
    if (StringUtil.isNullOrEmpty(assertion)) {
      throw ErrorFactory.create("PingFederateException", 
          ErrorFactory.format("Failed to get SAMLReponse Assertion: '{0}'", new Object[]{"Assertion is null."}), new Object[] {});
    }
 
    StringBuffer oauth = new StringBuffer();
    // Result: "grant_type=urn:ietf:params:oauth:grant-type:saml2-bearer&assertion=" followed by
    // the assertion XML in base64url without padding (RFC 7522, 2.1).
    oauth.append("grant_type").append("=").append("urn:ietf:params:oauth:grant-type:saml2-bearer");
    
    // The UTF-8 bytes of the assertion XML are encoded, then passed through urlEncode before being
    // appended.
    oauth.append("&").append("assertion").append("=").append(StringUtil.urlEncode(Base64.getUrlEncoder().withoutPadding().encodeToString(assertion.getBytes(StandardCharsets.UTF_8))));

    return oauth.toString();
  }
  
  /**
   * Returns the creation and expiry times, in that order, both in UTC and formatted with
   * timestampFormat; each call takes the current time, so every request gets a new window.
   */
  protected static String[] createTimestamps() {
    String[] result = new String[2];
    
    DateFormatter created = DateFormatter.utcNow();
    // Expires 3000000000 ticks (five minutes) after creation.
    DateFormatter expires = new DateFormatter(created.toTicks() + 3000000000L, false, false).toUtc();
    
    result[0] = created.format(timestampFormat);
    result[1] = expires.format(timestampFormat);
    
    return result;
  }
  
}
