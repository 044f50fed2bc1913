/*
 * Maps algorithm names to new algorithm objects for five families: asymmetric, hash, keyed hash,
 * random number generator and symmetric. The constructor fills one Vector of advertised names per
 * family, and the getters hand those Vectors out. The create methods lowercase the name, walk an
 * if-else chain of accepted spellings and return a new instance on each call. They accept more
 * names than the lists advertise, such as "ecc", "rc2" or the SHA-3 names, and throw
 * CryptoException for any other name.
 */
package ValreTor;

import java.util.List;
import java.util.Vector;

class DefaultCryptoProvider extends CryptoProvider
{
	/**
	 * These are the names getAsymmetricAlgorithms reports. The getters return the Vectors
	 * themselves, not copies, so a caller that edits a returned list changes what later calls see.
	 */
	private List asymmetricAlgorithms;
	
	
	private List hashAlgorithms;
	private List keyedHashAlgorithms;
	
	
	private List randomAlgorithms;
	private List symmetricAlgorithms;
	
	
	public DefaultCryptoProvider()
	{ super();
	    asymmetricAlgorithms = new Vector();
	    hashAlgorithms = new Vector();
	    keyedHashAlgorithms = new Vector();
	    randomAlgorithms = new Vector();
	    symmetricAlgorithms = new Vector();
		asymmetricAlgorithms.add("rsa");
		asymmetricAlgorithms.add("dsa");
		asymmetricAlgorithms.add("elgamal");
		
		// Both spellings of the SHA-2 names are listed, matching the two forms createHashAlgorithm
		// accepts for each. "sha-1" is accepted there but is not listed here.
		hashAlgorithms.add("sha1");
		hashAlgorithms.add("sha256");
		hashAlgorithms.add("sha-256");
		hashAlgorithms.add("sha384");
		hashAlgorithms.add("sha-384");
		hashAlgorithms.add("sha512");
		hashAlgorithms.add("sha-512");
		hashAlgorithms.add("sha224");
		hashAlgorithms.add("sha-224");
		hashAlgorithms.add("md2");
		hashAlgorithms.add("md4");
		hashAlgorithms.add("md5");
		hashAlgorithms.add("md5sha1");
		
		// The keyed hash names have no hyphenated forms, and createKeyedHashAlgorithm matches
		// exactly these seven spellings after lowercasing.
		keyedHashAlgorithms.add("hmacsha1");
		keyedHashAlgorithms.add("hmacsha256");
		keyedHashAlgorithms.add("hmacmd5");
		keyedHashAlgorithms.add("hmacsha224");
		keyedHashAlgorithms.add("hmacsha384");
		keyedHashAlgorithms.add("hmacsha512");
		keyedHashAlgorithms.add("hmacripemd160");
		
		// These are the same two names createRandomNumberGenerator accepts. Here "rc4" names a
		// generator, while createSymmetricAlgorithm maps the same name to a cipher.
		randomAlgorithms.add("rng");
		randomAlgorithms.add("rc4");
		
		symmetricAlgorithms.add("aes");
		symmetricAlgorithms.add("aesgcm");
		symmetricAlgorithms.add("3des");
		symmetricAlgorithms.add("tripledes");
		symmetricAlgorithms.add("des");
		symmetricAlgorithms.add("cast5");
		symmetricAlgorithms.add("cast128");
		symmetricAlgorithms.add("blowfish");
		symmetricAlgorithms.add("arcfour");
	
	}
	
	
	@Override
	public String getName()
	{
		return PROVIDER_NAME;
	}
	
	
	@Override
	public List getAsymmetricAlgorithms()
	{
		return asymmetricAlgorithms;
	}
	
	
	@Override
	public List getHashAlgorithms()
	{
		return hashAlgorithms;
	}
	
	
	@Override
	public List getKeyedHashAlgorithmNames()
	{
		return getHashAlgorithms();
	}
	
	
	@Override
	public List getKeyedHashAlgorithms()
	{
		return keyedHashAlgorithms;
	}
	
	
	@Override
	public List getRandomAlgorithms()
	{
		return randomAlgorithms;
	}
	
	
	@Override
	public List getSymmetricAlgorithms()
	{
		return symmetricAlgorithms;
	}

	@Override
	public AsymmetricAlgorithm createAsymmetricAlgorithm(String algorithm) throws CryptoException
	{
		AsymmetricAlgorithm ca = null;
		// Lowercasing makes matching case-insensitive, so "RSA" and "rsa" both give an
		// RsaAlgorithm. A null name throws NullPointerException here, before any CryptoException.
		String name = algorithm.toLowerCase();
		if (name.equals("rsa"))
		{
			ca = new RsaAlgorithm();
		}
		else if (name.equals("dsa"))
		{
			ca = new DsaAlgorithm();	
		}
		else if (name.equals("elgamal"))
		{
			ca = new ElGamalAlgorithm();
		}
		else if (name.equals("ecc"))
		{
			ca = new EccAlgorithm();
		}
		else
		{
			// The message quotes the caller's original spelling, not the lowercased name.
			throw new CryptoException("Could not create asymmetric "
				+ "algorithm: \"" + algorithm + "\" not supported.");
		}
		return ca;
	}
	
	
	@Override
	public HashAlgorithm createHashAlgorithm(String algorithm) throws CryptoException
	{
		HashAlgorithm ha = null;
		String name = algorithm.toLowerCase();
		// Hyphenated and plain spellings share a branch. For example, "SHA-256" lowercases to
		// "sha-256" and yields a Sha256Hash, just as "sha256" does.
		if (name.equals("sha1") || name.equals("sha-1"))
		{
			ha = new Sha1Hash();
		}
		else if (name.equals("md2"))
		{
			ha = new Md2Hash();
		}
		else if (name.equals("md4"))
		{
			ha = new Md4Hash();
		}
		else if (name.equals("md5"))
		{
			ha = new Md5Hash();
		}
		else if (name.equals("md5sha1"))
		{
			ha = new Md5Sha1Hash();
		}
		else if (name.equals("sha224") || name.equals("sha-224"))
		{
			ha = new Sha224Hash();
		}
		else if (name.equals("sha256") || name.equals("sha-256"))
		{
			ha = new Sha256Hash();
		}
		else if (name.equals("sha384") || name.equals("sha-384"))
		{
			ha = new Sha384Hash();
		}
		else if (name.equals("sha512") || name.equals("sha-512"))
		{
			ha = new Sha512Hash();
		}
		else if (name.equals("sha512/224") || name.equals("sha-512/224"))
		{
			ha = new Sha512t224Hash();
		}
		else if (name.equals("sha512/256") || name.equals("sha-512/256"))
		{
			ha = new Sha512t256Hash();
		}	
		else if (name.equals("ripemd160") || name.equals("ripemd-160") || name.equals("md160"))
		{
			ha = new Ripemd160Hash();
		}	
		
		else if ( name.equals("sha3_224") || name.equals("sha3-224"))
		{
			ha = new Sha3_224Hash();
		}
		
		else if ( name.equals("sha3_256") || name.equals("sha3-256"))
		{
			ha = new Sha3_256Hash();
		}
		
		else if ( name.equals("sha3_384") || name.equals("sha3-384"))
		{
			ha = new Sha3_384Hash();
		}
		else if ( name.equals("sha3_512") || name.equals("sha3-512"))
		{
			ha = new Sha3_512Hash();
		}	
		
		else
		{
			throw new CryptoException("Could not create hash "
				+ "algorithm: \"" + algorithm + "\" not supported.");
		}
		return ha;
	}

	
	@Override
	public HashAlgorithm createHash(String algorithm) throws CryptoException
	{
		// Behaves exactly like createHashAlgorithm, including its lowercasing and its
		// CryptoException for unknown names.
		return createHashAlgorithm(algorithm);
	}
	
	
	@Override
	public KeyedHashAlgorithm createKeyedHashAlgorithm(String algorithm) throws CryptoException
	{
		KeyedHashAlgorithm kha = null;
		String name = algorithm.toLowerCase();
		// Only the seven listed names are accepted, and each call builds a new keyed hash object.
		if (name.equals("hmacsha1"))
		{
			kha = new HmacSha1();
		}
		else if (name.equals("hmacmd5"))
		{
		    kha = new HmacMd5();
		}
		else if (name.equals("hmacsha256"))
		{
			kha = new HmacSha256();
		}
		else if (name.equals("hmacsha224"))
		{
			kha = new HmacSha224();
		}
		else if (name.equals("hmacsha384"))
		{
			kha = new HmacSha384();
		}
		else if (name.equals("hmacsha512"))
		{
			kha = new HmacSha512();
		}
		else if (name.equals("hmacripemd160"))
		{
			kha = new HmacRipemd160();
		}
		else
		{
			throw new CryptoException("Could not create keyed "
				+ "hash algorithm: \"" + algorithm + "\" not supported.");
		}
		return kha;
	}
	
	
	@Override
	public RandomNumberGenerator createRandomNumberGenerator(String algorithm) throws CryptoException
	{
		RandomNumberGenerator rng = null;
		String name = algorithm.toLowerCase();
		// "rng" and "rc4" pick two different generator classes; any other name throws
		// CryptoException.
		if (name.equals("rng"))
		{
			rng = new SystemRandomGenerator();
		}
		else if (name.equals("rc4"))
		{
			rng = new Rc4RandomGenerator();
		}
		else
		{
			throw new CryptoException("Could not create random "
				+ "number generator: \"" + algorithm + "\" not supported.");
		}
		return rng;
	}
	
	
	@Override
	public SymmetricAlgorithm createSymmetricAlgorithm(String algorithm) throws CryptoException
	{
		SymmetricAlgorithm s = null;
		String name = algorithm.toLowerCase();
		// Several ciphers answer to two names: "3des"/"tripledes", "cast5"/"cast128",
		// "rc4"/"arcfour", "xtea"/"blocktea", "xxtea"/"correctedblocktea" and "aes-gcm"/"aesgcm".
		// "aes" and "rijndael" map to separate classes.
		if (name.equals("aes"))
		{
			s = new AesCipher();
		}
		else if (name.equals("3des") || name.equals("tripledes"))
		{
			s = new TripleDesCipher();
		}
		else if (name.equals("des"))
		{
			s = new DesCipher();
		}
		else if (name.equals("rc2"))
		{
			s = new Rc2Cipher();
		}
		else if (name.equals("cast5") || name.equals("cast128"))
		{
			s = new Cast128Cipher();
		}
		else if (name.equals("blowfish"))
		{
			s = new BlowfishCipher();
		}
		else if (name.equals("twofish"))
		{
			s = new TwofishCipher();
		}
		else if (name.equals("idea"))
		{
			s = new IdeaCipher();
		}
		else if (name.equals("rc4") || name.equals("arcfour"))
		{
			s = new Rc4Cipher();
		}
		else if (name.equals("tea"))
		{
			s = new TeaCipher();
        }
        else if (name.equals("xtea") || name.equals("blocktea"))
        {
            s = new XteaCipher();
        }
        else if (name.equals("xxtea") || name.equals("correctedblocktea"))
        {
            s = new XxteaCipher();
		}
		else if (name.equals("rijndael"))
		{
			s = new RijndaelCipher();
		}
		else if (name.equals("aes-gcm") || name.equals("aesgcm"))
		{
			s = new AesGcmCipher();	
		}
		
		else if (name.equals("chacha20"))
		{
			s = new ChaCha20Cipher();	
		}
		
		else
		{
			throw new CryptoException("Could not create symmetric "
				+ "algorithm: \"" + algorithm + "\" not supported.");
		}
		return s;
	}
	
	public static final String PROVIDER_NAME = "/n software Default Crypto Provider";
}
