package ValreTor;

/**
 * Implementation of SHA-384.
 **/
public class Digest384
	extends LongDigest 
{

	public Digest384(){
		super();
		// Length in bits.
		digestLength = 384;
		// Loads the initial state at construction; a failing reset is ignored here.
		try{reset();}catch (Exception ignore){}
	}

	@Override
	public Object clone() throws CloneNotSupportedException{
		Digest384 dig = new Digest384();
		// The copy starts fresh, then receives this digest's state through copyTo.
		this.copyTo(dig);
		return dig;
	}

	@Override
	public void reset() throws HashException {
		super.reset();

		// SHA-384 initial hash value
		// The first 64 bits of the fractional parts of the
		// square roots of the 9th through 16th prime numbers

		state[0] = 0xcbbb9d5dc1059ed8L;
		state[1] = 0x629a292a367cd507L;
		state[2] = 0x9159015a3070dd17L;
		state[3] = 0x152fecd8f70e5939L;
		state[4] = 0x67332667ffc00b31L;
		state[5] = 0x8eb44a8768581511L;
		state[6] = 0xdb0c2e0d64f98fa7L;
		state[7] = 0x47b5481dbefa4fa4L;
	}
}
