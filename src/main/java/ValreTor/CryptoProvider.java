package ValreTor;

import java.security.Provider;
import java.util.List;

/** Lists algorithm names by family and creates algorithm objects by name. */
public abstract class CryptoProvider
{
	/** The JCA provider of the algorithms the JDK lacks (ElGamal, MD4, RIPEMD-160, CAST5, ...). */
	static final Provider BOUNCY_CASTLE = new org.bouncycastle.jce.provider.BouncyCastleProvider();

	public abstract String getName();

	public abstract List getAsymmetricAlgorithms();

	public abstract List getHashAlgorithms();

	public abstract List getKeyedHashAlgorithmNames();

	public abstract List getKeyedHashAlgorithms();

	public abstract List getRandomAlgorithms();

	public abstract List getSymmetricAlgorithms();

	public abstract AsymmetricAlgorithm createAsymmetricAlgorithm(String algorithm) throws CryptoException;

	public abstract HashAlgorithm createHashAlgorithm(String algorithm) throws CryptoException;

	public abstract HashAlgorithm createHash(String algorithm) throws CryptoException;

	public abstract KeyedHashAlgorithm createKeyedHashAlgorithm(String algorithm) throws CryptoException;

	public abstract RandomNumberGenerator createRandomNumberGenerator(String algorithm) throws CryptoException;

	public abstract SymmetricAlgorithm createSymmetricAlgorithm(String algorithm) throws CryptoException;
}
