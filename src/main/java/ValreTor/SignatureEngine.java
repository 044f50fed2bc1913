package ValreTor;

/**
 * Only the "DSA" name is backed by an implementation here.
 */
public abstract class SignatureEngine
  extends SignatureAlgorithm
{
  public static SignatureAlgorithm getInstance()
    throws Exception
  {
    // Defaults to "DSA", the one name the overload below accepts.
    return getInstance("DSA");
  }
  
  public static SignatureAlgorithm getInstance(String paramString)
    throws SignatureException
  {
    // The match is exact and case-sensitive, so "dsa" is rejected with a SignatureException.
    if (paramString.equals("DSA")) {
      return new DsaSignature();
    }
    throw new SignatureException("DSA implementation " + paramString + " is not supported.");
  }
  
  public abstract byte[] sign(byte[] paramArrayOfByte)
    throws SignatureException;
  
  public abstract DsaKeyData getParameters(boolean paramBoolean)
    throws SignatureException;
  
  public abstract void setParameters(DsaKeyData paramSignatureParameters)
    throws SignatureException;
  
  public abstract boolean verify(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
    throws SignatureException;
}
