package ValreTor;

import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.spec.GCMParameterSpec;

/** AES in GCM mode over the JDK, with a 96-bit IV and a 128-bit tag at the end of the ciphertext. */
public class AesGcmCipher extends CipherBase
{
	public AesGcmCipher()
	{
		super("AES", null, 256, 128);
		ivSize = 96;
	}

	@Override
	protected String transformation()
	{
		return "AES/GCM/NoPadding";
	}

	@Override
	protected AlgorithmParameterSpec parameters(byte[] iv)
	{
		return new GCMParameterSpec(128, iv);
	}
}
