package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import org.junit.jupiter.api.Test;

class DefaultCryptoProviderTest
{
	private final DefaultCryptoProvider provider = new DefaultCryptoProvider();

	private static byte[] ascii(String s)
	{
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static String hex(byte[] b)
	{
		return HexFormat.of().formatHex(b);
	}

	private static byte[] unhex(String s)
	{
		return HexFormat.of().parseHex(s);
	}

	@Test
	void hashesGiveKnownDigests()
	{
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
			hex(provider.createHash("SHA-256").computeHash(ascii("abc"))));
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex(provider.createHashAlgorithm("md4").computeHash(ascii("abc"))));
		assertEquals("900150983cd24fb0d6963f7d28e17f72a9993e364706816aba3e25717850c26c9cd0d89d",
			hex(provider.createHashAlgorithm("md5sha1").computeHash(ascii("abc"))));
	}

	@Test
	void hmacGivesRfc4231Value()
	{
		KeyedHashAlgorithm hmac = provider.createKeyedHashAlgorithm("HmacSHA256");
		hmac.setKey(ascii("Jefe"));
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
			hex(hmac.computeHash(ascii("what do ya want for nothing?"))));
	}

	@Test
	void aesGivesFips197CiphertextAndRoundTrips()
	{
		SymmetricAlgorithm aes = provider.createSymmetricAlgorithm("aes");
		aes.setMode(1);
		aes.setPadding(2);
		aes.setKey(unhex("000102030405060708090a0b0c0d0e0f"));
		byte[] block = unhex("00112233445566778899aabbccddeeff");
		aes.createEncryptor().transform(block, 0, 16, block, 0);
		assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", hex(block));
		aes.createDecryptor().transform(block, 0, 16, block, 0);
		assertEquals("00112233445566778899aabbccddeeff", hex(block));
	}

	@Test
	void streamAndTeaCiphersGiveKnownVectors()
	{
		SymmetricAlgorithm rc4 = provider.createSymmetricAlgorithm("arcfour");
		assertEquals("45a01f645fc35b383552544b9bf5",
			hex(rc4.createEncryptor(ascii("Secret"), null).transformFinal(ascii("Attack at dawn"), 0, 14)));
		SymmetricAlgorithm xxtea = provider.createSymmetricAlgorithm("xxtea");
		byte[] zeroKey = new byte[16];
		byte[] data = new byte[8];
		xxtea.createEncryptor(zeroKey, null).transform(data, 0, 8, data, 0);
		assertEquals("053704ab575d8c80", hex(data));
		assertArrayEquals(new byte[8], xxtea.createDecryptor(zeroKey, null).transformFinal(data, 0, 8));
		SymmetricAlgorithm xtea = provider.createSymmetricAlgorithm("xtea");
		xtea.setMode(1);
		xtea.setPadding(2);
		assertEquals("dee9d4d8f7131ed9", hex(xtea.createEncryptor(zeroKey, null).transformFinal(new byte[8], 0, 8)));
	}

	@Test
	void asymmetricAlgorithmsSignAndEncrypt()
	{
		byte[] data = ascii("message");
		for (String name : new String[] { "rsa", "dsa", "ecc" })
		{
			AsymmetricAlgorithm a = provider.createAsymmetricAlgorithm(name);
			byte[] signature = a.sign(data);
			assertTrue(a.verify(data, signature), name);
			assertFalse(a.verify(ascii("messagf"), signature), name);
		}
		AsymmetricAlgorithm elgamal = provider.createAsymmetricAlgorithm("ElGamal");
		assertArrayEquals(data, elgamal.decrypt(elgamal.encrypt(data)));
		assertThrows(CryptoException.class, () -> elgamal.sign(data));
	}

	@Test
	void unknownNamesGiveCryptoException()
	{
		assertThrows(CryptoException.class, () -> provider.createAsymmetricAlgorithm("nope"));
		assertThrows(CryptoException.class, () -> provider.createHash("sha-257"));
		assertThrows(CryptoException.class, () -> provider.createKeyedHashAlgorithm("hmacsha3"));
		assertThrows(CryptoException.class, () -> provider.createRandomNumberGenerator("dice"));
		assertThrows(CryptoException.class, () -> provider.createSymmetricAlgorithm("rot13"));
	}

	@Test
	void everyNameCreatesAWorkingAlgorithm()
	{
		byte[] data = ascii("0123456789abcdefXYZ");
		List<Object> hashes = new java.util.ArrayList<Object>(provider.getHashAlgorithms());
		hashes.addAll(List.of("sha-1", "ripemd160", "sha512/224", "sha512/256", "sha3-224", "sha3_256", "sha3-384", "sha3-512"));
		for (Object name : hashes)
			assertTrue(provider.createHash((String) name).computeHash(data).length >= 16, (String) name);
		for (Object name : provider.getKeyedHashAlgorithms())
		{
			KeyedHashAlgorithm hmac = provider.createKeyedHashAlgorithm((String) name);
			hmac.setKey(ascii("key"));
			assertTrue(hmac.computeHash(data).length >= 16, (String) name);
		}
		for (Object name : provider.getRandomAlgorithms())
		{
			byte[] random = new byte[32];
			provider.createRandomNumberGenerator((String) name).getBytes(random);
			assertFalse(java.util.Arrays.equals(new byte[32], random), (String) name);
		}
		List<Object> names = new java.util.ArrayList<Object>(provider.getSymmetricAlgorithms());
		assertTrue(names.contains("aesgcm"));
		names.addAll(List.of("rc2", "twofish", "idea", "tea", "xtea", "xxtea", "rijndael", "chacha20"));
		for (Object name : names)
		{
			SymmetricAlgorithm cipher = provider.createSymmetricAlgorithm((String) name);
			cipher.generateKey();
			cipher.generateIv();
			byte[] encrypted = cipher.createEncryptor().transformFinal(data, 0, data.length);
			assertFalse(java.util.Arrays.equals(data, encrypted), (String) name);
			assertArrayEquals(data, cipher.createDecryptor().transformFinal(encrypted, 0, encrypted.length), (String) name);
		}
		for (Object name : provider.getAsymmetricAlgorithms())
			assertNotNull(provider.createAsymmetricAlgorithm((String) name));
	}
}
