package ValreTor;

public class Rc4Cipher extends CipherBase
{
	public Rc4Cipher()
	{
		super("RC4", null, 128, 0);
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception
	{
		javax.crypto.spec.SecretKeySpec pKeySpec = new javax.crypto.spec.SecretKeySpec(key, "RC4");
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RC4");
		
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, pKeySpec);
		return cipher.doFinal(data);
	}
	
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception
	{
		javax.crypto.spec.SecretKeySpec pKeySpec = new javax.crypto.spec.SecretKeySpec(key, "RC4");
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RC4");
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, pKeySpec);
		
		return cipher.doFinal(data);
	}
}
