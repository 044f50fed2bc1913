package ValreTor;

import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.spec.ChaCha20ParameterSpec;

/** The ChaCha20 stream cipher over the JDK, with a 96-bit nonce as IV and the block counter from 0. */
public class ChaCha20Cipher extends CipherBase
{
	public ChaCha20Cipher()
	{
		super("ChaCha20", null, 256, 0);
		ivSize = 96;
	}

	@Override
	protected AlgorithmParameterSpec parameters(byte[] iv)
	{
		return new ChaCha20ParameterSpec(iv, 0);
	}
}
