/*
 * Holds RSA key components as public BigIntegers, filled in by the caller, and builds Java
 * security key objects from them through initKey. A public key is made whenever the public
 * exponent is set; a private key is made from the private exponent, in CRT form when the primes
 * and public exponent are also known. getKeyKind reports the modulus bit length, for example 2048
 * for a 2048-bit modulus, and 0 before a modulus is set.
 */
package ValreTor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

class RsaKeyData extends KeyPairBase {
    
    public BigInteger modulus;
    public BigInteger publicExponent;
    
    public BigInteger privateExponent;
    public BigInteger primeP;
    public BigInteger primeQ;
    public BigInteger primeExponentP;
    public BigInteger primeExponentQ;
    public BigInteger crtCoefficient;
    
    public RsaKeyData() {
        super();
        
        modulus = null;
        publicExponent = null;
        
        privateExponent = null;
        
        primeP = null;
        primeQ = null;
        primeExponentP = null;
        primeExponentQ = null;
        crtCoefficient = null;
        
        keySize = 1;
    }
    
    public void initKey(String provider) throws CryptoException
    {
        if (modulus == null)
            throw new CryptoException(280, "RSA key data contained no modulus.");
        
        // Either exponent is enough, so public-only and private-only keys are both accepted.
        if (publicExponent == null && privateExponent == null)
            throw new CryptoException(280, "RSA key data contained no public or private values.");
        
        try {
            KeyFactory keyFactory = getKeyFactory("RSA", provider);
            
            if (publicExponent != null)
                publicKey = keyFactory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));    
            
            if (privateExponent != null) {
                // Without the public exponent or both primes the CRT form cannot be built, so only
                // modulus and private exponent are used.
                if (publicExponent == null || primeP == null || primeQ == null) {
                    RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privateExponent);
                    privateKey = keyFactory.generatePrivate(privateKeySpec);
                } else {
                    // derive missing CRT parameters from the primes
                    if (primeExponentP == null)
                        primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));
                    if (primeExponentQ == null)
                        primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));
                    if (crtCoefficient == null)
                        crtCoefficient = primeQ.modInverse(primeP);
                
                    RSAPrivateKeySpec keySpec = new RSAPrivateCrtKeySpec(
                            modulus, publicExponent, privateExponent, primeP, primeQ,
                            primeExponentP, primeExponentQ, crtCoefficient
                            );
                    privateKey = keyFactory.generatePrivate(keySpec);
                }
            }
        }
        catch (Exception e) {
            // Every failure, from an unknown provider to rejected values, becomes the same code
            // 280 error.
            throw new CryptoException(280, "Could not validate RSA key data.");
        }
    }
    
    @Override
    public int getKeyKind() {
        if (modulus != null)
            return modulus.bitLength();
        else
            return 0;
    }
}
