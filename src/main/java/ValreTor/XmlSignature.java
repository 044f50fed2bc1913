package ValreTor;

import java.util.Vector;

class XmlSignature extends XmlSignatureBase
{
	private TextBuffer buffer = new TextBuffer();
	
	public TextBuffer signatureId = new TextBuffer();
	public TextBuffer canonicalizationMethod = new TextBuffer();
	public TextBuffer signatureMethod = new TextBuffer();
	public TextBuffer signatureValue = new TextBuffer();
	public TextBuffer xmlDocument = new TextBuffer();
	public TextBuffer inclusiveNamespaces = new TextBuffer();
	public Vector references = new Vector();
	
	public SignatureVerifier verifier = new SignatureVerifier();

	public XmlSignature()
    {
		reset();
	}
	
	@Override
	public void reset()
    {
		initialize(false);
	}
	
	public void initialize(boolean keepVerifier)
    {
		signatureId.clear();
		canonicalizationMethod.set("C14N");
		signatureMethod.set("RSA-SHA1");
		signatureValue.clear();
		xmlDocument.clear();
		references.clear();
		inclusiveNamespaces.clear();
		
		if (!keepVerifier)
        {
			verifier.clear();
		} 
	}	
	
	public void verify(SecurityConfig config, VerificationCallback callback)
	{
		XmlNavigator sign = new XmlNavigator(null, new Object());
		log("Parsing signature element:");
		log(xmlDocument.getValue());
		
		sign.setBuildDom(true);
		sign.parse(xmlDocument.getValue());
		
		readAttribute(sign, "/Signature", "Id", signatureId);
		readAttribute(sign, "/Signature/SignedInfo/CanonicalizationMethod", "Algorithm", canonicalizationMethod);
		readAttribute(sign, "/Signature/SignedInfo/CanonicalizationMethod/InclusiveNamespaces", "PrefixList", inclusiveNamespaces);
		readAttribute(sign, "/Signature/SignedInfo/SignatureMethod", "Algorithm", signatureMethod);
		readValue(sign, "/Signature/SignatureValue", signatureValue);		
		
		parseReferences(sign);
		
		canonicalizationName(canonicalizationMethod.getValue(), canonicalizationMethod);
		signatureMethodName(signatureMethod.getValue(), signatureMethod);
		
		log("Finished parsing signature element:");
		log(concat("SignatureId            =", signatureId.getValue()));
		log(concat("CanonicalizationMethod =", canonicalizationMethod.getValue()));
		log(concat("SignatureMethod        =", signatureMethod.getValue()));
		log(concat("SignatureValue         =", signatureValue.getValue()));
		logReferences();
		
		verifier.verify(config, sign, xmlDocument.getValue(), "/Signature", callback, !textEquals(signatureMethod.getValue(), "HMAC-SHA1")); 
	}
    
    public void buildSignatureXml()
    {
		TextBuffer sb = new TextBuffer();
        TextBuffer signId = new TextBuffer();
        TextBuffer canonization = new TextBuffer();
        TextBuffer signMethod = new TextBuffer();
        TextBuffer keyInfo = new TextBuffer();
        
        if (signatureId.length() > 0)
        {
        	signId.set(format("Id=\"{0}\" ", signatureId.getValue()));
        }
        
        canonicalizationUri(canonicalizationMethod.getValue(), canonization);
        signatureMethodUri(signatureMethod.getValue(), signMethod);
        
        verifier.writeKeyInfo(keyInfo, signatureValue.length() > 0);
        
        sb.append(format("<ds:Signature {0}xmlns:ds=\"{1}\">", signId.getValue(), "http://www.w3.org/2000/09/xmldsig#"));
        sb.append("<ds:SignedInfo>");
        sb.append(format("<ds:CanonicalizationMethod Algorithm=\"{0}\"></ds:CanonicalizationMethod>", canonization.getValue()));
        sb.append(format("<ds:SignatureMethod Algorithm=\"{0}\"></ds:SignatureMethod>", signMethod.getValue()));
        
        SignatureReference reference;
        StringList transforms;
		StringList inclusionPrefixes;
        TextBuffer digAlg;
        
        for (int i = 0; i < references.size(); i++)
        {
            reference = (SignatureReference) references.get(i);
            
            transforms = new StringList();
			inclusionPrefixes = new StringList();
            digAlg = new TextBuffer();
            
            split(reference.getTransforms(), ",", transforms);
            splitKeepEmpty(reference.getInclusiveNamespaces(), ",", inclusionPrefixes);
            for (int t = 0; t < transforms.size(); t++)
            {
                TextBuffer transform = new TextBuffer();
                transformUri(transforms.get(t), transform);
                transforms.set(t, transform.getValue());
            }                
            digestMethodUri(reference.getDigestMethod(), digAlg);
            
            if (lengthOf(reference.getUri()) > 0)
            {
                if (reference.hasFullUri())
                {
                    sb.append(format("<ds:Reference URI=\"{0}\">", reference.getUri()));
                }
                else
                {
                    sb.append(format("<ds:Reference URI=\"#{0}\">", reference.getUri()));
                }
            }
            else
            {
                sb.append("<ds:Reference URI=\"\">");
            }
                
            sb.append("<ds:Transforms>");

            sb.append(format("<ds:Transform Algorithm=\"{0}\"></ds:Transform>", "http://www.w3.org/2000/09/xmldsig#enveloped-signature")); 

            for (int t = 0; t < transforms.size(); t++)
            {
                if (!textEquals(transforms.get(t), "http://www.w3.org/2000/09/xmldsig#enveloped-signature"))
                {
                    sb.append(format("<ds:Transform Algorithm=\"{0}\">", transforms.get(t)));
					
					if (transforms.size() == inclusionPrefixes.size())   
					{
						TextBuffer prefixesList = new TextBuffer();
						prefixesList.set(inclusionPrefixes.get(t));
						prefixesList.trim();
						if (prefixesList.length() > 0)
						{
							sb.append( format("<ec:InclusiveNamespaces xmlns:ec=\"http://www.w3.org/2001/10/xml-exc-c14n#\" PrefixList=\"{0}\"/>", inclusionPrefixes.get(t)) ); 
						}
					}
					
                    sb.append("</ds:Transform>");
                }                    
            }
            
            sb.append("</ds:Transforms>");
            sb.append(format("<ds:DigestMethod Algorithm=\"{0}\"></ds:DigestMethod>", digAlg.getValue())); 
            sb.append(format("<ds:DigestValue>{0}</ds:DigestValue>", reference.getDigestValue()));					
            sb.append("</ds:Reference>");                
        }
        
        sb.append("</ds:SignedInfo>");					
        sb.append(format("<ds:SignatureValue>{0}</ds:SignatureValue>", signatureValue.getValue()));					
		
        sb.append(keyInfo.getValue());
		
		sb.append("</ds:Signature>");
        xmlDocument.set(sb.getValue());
    }

	public void logReferences()
	{
		log(format("{0} references in the signature:", references.size()));
		SignatureReference reference;
		for (int i = 0; i < references.size(); i++)
		{
			reference = (SignatureReference)references.get(i);
			
			log(format("Reference {0}:", i));
			log(concat("XMLElement      =", reference.getXmlElement()));
			log(concat("URI             =", reference.getUri()));
			log(concat("DigestAlgorithm =", reference.getDigestMethod()));
			log(concat("DigestValue     =", reference.getDigestValue()));
			log(concat("Transforms      =", reference.getTransforms()));
		}
	}
	
	private void parseReferences(XmlNavigator sign)
	{
		String xPath = "/Signature/SignedInfo";
		
		if (sign.hasXPath(xPath))
		{
			sign.setXPath(xPath);
			int count = sign.childCount();
			int t;
			
			for(int i = 0; i < count; i++)
			{
				sign.setXPath(xPath);
				if  (textEquals(localName(sign, i), "Reference"))
				{
					SignatureReference reference = new SignatureReference();
					
					TextBuffer sb = new TextBuffer();
					TextBuffer uri = new TextBuffer();
					TextBuffer digestMethod = new TextBuffer();
					TextBuffer digestValue = new TextBuffer();
					TextBuffer transToExecute = new TextBuffer();
					TextBuffer transToExecuteNamespaces = new TextBuffer();
					TextBuffer transName = new TextBuffer();
					TextBuffer incNamespaces = new TextBuffer();
					
					sb.set(buildPath(xPath, "/", i));
					
					readAttribute(sign, sb.getValue(), "URI", uri);
					readAttribute(sign, concat(sb.getValue(), "/DigestMethod"), "Algorithm", digestMethod);
					readValue(sign, concat(sb.getValue(), "/DigestValue"), digestValue);
					digestMethodName(digestMethod.getValue(), digestMethod);
					
					String transformsXPath = concat(sb.getValue(), "/Transforms");
					
					if (sign.hasXPath(transformsXPath))
					{	
						sign.setXPath(transformsXPath);
						int transformsCount = sign.childCount();
						
						for (t = 0; t < transformsCount; t++)
						{
							sign.setXPath(concat(sb.getValue(), "/Transforms"));
							
							if (textEquals(localName(sign, t), "Transform"))
							{
								TextBuffer transformPath = new TextBuffer();
								
								transformPath.set(buildPath(sb.getValue(), "/Transforms/", t));								
								sign.setXPath(transformPath.getValue());
								
								readAttribute(sign, transformPath.getValue(), "Algorithm", transName);
								transformName(transName.getValue(), transName);
								if (t > 0)
								{
									transToExecute.append(",");
									transToExecuteNamespaces.append(",");
								}
								transToExecute.append(transName.getValue());
								
								transformPath.append("/InclusiveNamespaces");
								
								incNamespaces.clear();
								readAttribute(sign, transformPath.getValue(), "PrefixList", incNamespaces);
								transToExecuteNamespaces.append(incNamespaces.getValue());
							}
						}						
					}
					
					reference.setUri(uri.getValue());
					reference.setDigestMethod(digestMethod.getValue());
					reference.setDigestValue(digestValue.getValue());
					reference.setTransforms(transToExecute.getValue());
					reference.setInclusiveNamespaces(transToExecuteNamespaces.getValue());
					
					references.add(reference);
				}
			}			
		}
	}
	
	// Returns the name of the child element at the given index without its namespace prefix.
	private String localName(XmlNavigator signaturesConfig, int index)
	{
		XmlElementInfo el = signaturesConfig.childElements().get(index); 
		buffer.set(el.getName());
		int pos = buffer.indexOf(":");

		if (pos >= 0)
        {
			buffer.removeFirst(pos + 1);
        }
		return buffer.getValue();
	}
	
	// Builds an indexed XPath such as root/sep[index + 1].
	private String buildPath(String root, String sep, int indx)
	{
		buffer.set(root);
		buffer.append(sep);
		buffer.append("[");
		buffer.append(indx + 1);
		buffer.append("]");
		return buffer.getValue();
	}
}
