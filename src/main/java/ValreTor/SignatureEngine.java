/*
 * Base for DSA-keyed signature algorithms. Its factory accepts only the name "DSA", and the
 * no-argument form asks for that name. Subclasses sign and verify bytes and read or set their key
 * data.
 */
package ValreTor;

public abstract class SignatureEngine
  extends SignatureAlgorithm
{
  public static SignatureAlgorithm getInstance()
    throws Exception
  {
    return getInstance("DSA");
  }
  
  public static SignatureAlgorithm getInstance(String name)
    throws SignatureException
  {
    // The name must match exactly, including case; any other name throws.
    if (name.equals("DSA")) {
      return new DsaSignature();
    }
    throw new SignatureException("DSA implementation " + name + " is not supported.");
  }
  
  public abstract byte[] sign(byte[] data)
    throws SignatureException;
  
  public abstract DsaKeyData getParameters(boolean includePrivate)
    throws SignatureException;
  
  public abstract void setParameters(DsaKeyData data)
    throws SignatureException;
  
  public abstract boolean verify(byte[] data, byte[] signature)
    throws SignatureException;
}
