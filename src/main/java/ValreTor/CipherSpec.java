/*
 * Sets up a symmetric algorithm with a fixed 64-bit block and keys of 1 to 448 bits, with a 64-bit
 * key by default. The encryptor and decryptor it creates take the current mode, padding and block
 * size. Key and IV generation fill them with random bytes whose count is the size in bits divided
 * by eight.
 */
package ValreTor;

public class CipherSpec
  extends SymmetricAlgorithm
{
  public CipherSpec()
  {
    this.legalKeySizes = new SizeRange[] { new SizeRange(1, 448, 1) };
    this.legalBlockSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
    this.keySize = 64;
    this.blockSize = 64;
    // Sizes are in bits: one 64-bit block of IV, so generateIv gives 8 bytes.
    this.ivSize = 64;
    this.mode = 1;
    this.padding = 1;
  }
  
  @Override
  public CryptoTransform createEncryptor(byte[] key, byte[] iv)
    throws CryptographicException
  {
    return new BlockEncryptor(key, iv, this.mode, this.padding, this.blockSize);
  }
  
  @Override
  public CryptoTransform createDecryptor(byte[] key, byte[] iv)
    throws CryptographicException
  {
    return new BlockDecryptor(key, iv, this.mode, this.padding, this.blockSize);
  }
  
  @Override
  public void generateIv()
    throws CryptographicException
  {
    setIv(RandomUtil.nextBytes(this.ivSize / 8));
  }
  
  @Override
  public void generateKey()
    throws CryptographicException
  {
    // With the default 64-bit key size, this produces 8 random bytes.
    setKey(RandomUtil.nextBytes(this.keySize / 8));
  }
  
  @Override
  public void setIv(byte[] iv)
    throws CryptographicException
  {
    super.setIv(iv);
  }
}
