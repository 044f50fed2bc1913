package ValreTor;

public class SendSingleEmailOperation extends ProcedureBase implements Operation
{
	
  @Override
  public String getDescriptor()
  {
	  return "<rsb:info desc='Send Email Test' >"
+ "<ns prefix='sf' name='http://www.rssbus.com/ns?SfOps/v1/'/>"
+ "<input name='loginurl'  desc='URL to the Salesforce server used for logging in.' default='https://www.salesforce.com/services/Soap/c/9.0' />"
+ "<input name='user'      desc='Your Salesforce user name.' source='sf_user' />"
+ "<input name='password'  desc='Your Salesforce password.' source='sf_password' />"
+ "<input name='accesstoken'  desc='Your Salesforce access token. This is required if no serverurl and sessionid have been provided. It can be obtained via your personal information on salesforce.com.' source='sf_accesstoken' required='true'/>"
+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
+ "<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>"
+ "<input name='timeout'           desc='The timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />"
+ "<input name='proxy_server'      desc='The IP address or host name of the proxy server used for the request.' source='proxy_server' />"
+ "<input name='proxy_auto'        desc='Whether or not the proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />"
+ "<input name='proxy_port'        desc='The port number of the proxy server.' source='proxy_port' />"
+ "<input name='proxy_user'        desc='The user Id used to authenticate with the proxy server.' source='proxy_user' />"
+ "<input name='proxy_password'    desc='The password used to authenticate with the proxy server.' source='proxy_password' />"
+ "<input name='proxy_authscheme'  desc='The authentication scheme of the proxy server.'  values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM,NEGOTIATE' def='BASIC' />"
+ "<input name='proxy_authtoken'   desc='The proxy authentication token.' />"
+ "<input name='proxy_ssltype'     desc='The SSL type of the proxy server.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>"
+ "<input name='firewall_server'   desc='The IP address or host name of the firewall.' source='firewall_host' />"
+ "<input name='firewall_port'     desc='The port number of the firewall.' source='firewall_port' />"
+ "<input name='firewall_user'     desc='The user Id used to authenticate with the firewall.' source='firewall_user' />"
+ "<input name='firewall_password' desc='The password used to authenticate with the firewall.' source='firewall_password' />"
+ "<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>"
+ "<input name='logfile'           desc='The file where exchanged/transferred data is logged.'/>"
+ "<input name='bccSender' desc='Indicates whether the email sender receives a copy of the email that is sent. For a mass mail, the sender is only copied on the first email sent.'  values='TRUE, FALSE' default='TRUE' />"
+ "<input name='saveAsActivity'    desc='This argument only applies if the recipient list is based on targetObjectId or targetObjectIds.' values='TRUE, FALSE' default='TRUE' />"
+ "<input name='useSignature'      desc='Indicates whether the email includes an email signature if the user has one configured.' values='TRUE, FALSE' default='TRUE' />"
+ "<input name='emailPriority'     desc='The priority of the email.' values='HIGHEST, HIGH, NORMAL, LOW, LOWEST' def='NORMAL' />"
+ "<input name='replyTo'           desc='The email address that receives the message when a recipient replies.' />"
+ "<input name='subject'           desc='The email subject line. If you are using an email template and attempt to override the subject line, an error message is returned.' />"
+ "<input name='templateId'        desc='The ID of the template to be merged to create this email.' />"
+ "<input name='senderDisplayName' desc='The name that appears on the From line of the email.' />"
+ "<input name='bccAddresses' desc='An array of blind carbon copy (BCC) addresses. The maximum allowed is 25. This argument is allowed only when a template is not used (please separate addresses by using semicolons).' />"
+ "<input name='ccAddresses'         desc='An array of carbon copy (CC) addresses. The maximum allowed is 25. This argument is allowed only when a template is not used (please separate addresses by using semicolons).' />"
+ "<input name='charset'             desc='The character set for the email. If this value is null, the user&apos;s default value is used. Unavailable if specifying templateId because the template specifies the character set.' />"
+ "<input name='documentAttachments' desc='An array listing the ID of each Document you want to attach to the email. You can attach multiple documents as long as the total size of all attachments does not exceed 10 MB.' />"
+ "<input name='fileAttachments'     desc='An array listing the file names of the binary and text files you want to attach to the email. You can attach multiple files as long as the total size of all attachments does not exceed 10 MB.' />"
+ "<input name='fileData#'           desc='The data string which is base64 encoded with the attachment file. You can attach multiple files as long as the total size of all attachments does not exceed 10 MB.' />"
+ "<input name='htmlBody'            desc='The HTML version of the email, specified by the sender. The value is encoded according to the specification associated with the organization.' />"
+ "<input name='inReplyTo'           desc='The In-Reply-To field of the outgoing email. Identifies the emails to which this one is a reply (parent emails).' />"
+ "<input name='orgWideEmailAddressId'   desc='The object ID of the OrgWideEmailAddress associated with the outgoing email. OrgWideEmailAddress.DisplayName cannot be set if the senderDisplayName field is already set.' />"
+ "<input name='plainTextBody'       desc='The text version of the email, specified by the sender.' />"
+ "<input name='references'          desc='The References field of the outgoing email. Identifies an email thread. Contains the parent emails&apos; Message-ID and References fields and possibly In-Reply-To fields.' />"
+ "<input name='targetObjectId'      desc='The object ID of the contact, lead, or user the email will be sent to.' />"
+ "<input name='toAddresses'         desc='An array of email address you are sending the email to. The maximum allowed is 100. This argument is allowed only when a template is not used (please separate addresses by using semicolons).' />"
+ "<input name='whatId'              desc='If you specify a contact for the targetObjectId field, you can specify a whatId as well. This helps to further ensure that merge fields in the template contain the correct data.'/>"
+ "<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>"
+ "<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>"
+ "<output name='result' desc='The result of sending email.' />"
+ "</rsb:info>";
  }

  @Override
  public void execute(ServiceContext context) throws ChannelException
  {
    throw new ChannelException("SendSingleEmail", "The send single email operation has not been implemented.");
  }
}
