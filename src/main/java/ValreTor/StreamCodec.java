package ValreTor;

/**
 * Base class for stream compression mechanisms.
 */
abstract class StreamCodec {

  /**
   * Output buffer.
   */
  byte[] outputBuffer;
 
  /**
   * Position in output buffer.
   */
  int outputOffset;

  /**
   * End position of used section in output buffer.
   */
  int outputLimit;

  /**
   * Input buffer.
   */
  byte[] inputBuffer;

  /**
   * Position in input buffer.
   */
  int inputOffset;

  /**
   * End position of input buffer.
   */
  int inputLimit;

  /**
   * Total byte count.
   */
  long totalBytes;

  /**
   * Compressor/decompressor engine.
   */
  BitBuffer engine;

  /**
   * Stream state.
   */
  int state;

  /**
   * Reinitializes the codec.
   */
  public void reset() {
    // engine must already be set by the subclass, otherwise reset throws NullPointerException. The
    // input fields are left unchanged here.
    state = 0;
    totalBytes = 0;
    engine.reset();
    // The output offsets restart at 1, not 0.
    outputOffset = 1;
    outputLimit = 1;
  }

  /**
   * Returns true if all input has been consumed and the engine is empty.
   */
  public boolean isFinished() {
    // Finished means that all input has been consumed and that the engine holds nothing more.
    return (inputOffset == inputLimit)
    && engine.isEmpty();
  }

  /**
   * Returns true if the state is 2 and the engine is empty.
   */
  public boolean isOutputDone() {
    // Nothing in this class sets state 2. Here 0 follows reset, 1 follows beginOutput and 3
    // follows finish.
    return state == 2 && engine.isEmpty();
  }

  /**
   * Returns true if the state is 0 and the engine is empty.
   */
  public boolean isInputEmpty() {
    return state == 0 && engine.isEmpty();
  }

  /**
   * Returns data into the provided buffer.
   *
   * @param buffer Buffer to where data will be read.
   * @param offset Position where data will be positioned.
   * @param length Maximum number of bytes to read.
   * @return Number of bytes actually read.
   */
  public int read(byte[] buffer, int offset, int length) {
    int count = engine.read(buffer, offset, length);
    // totalBytes counts bytes handed out by read, not bytes of input.
    totalBytes += count;
    return count;
  }

  /**
   * Returns any remaining data into the provided buffer. It is up to the
   *    caller to ensure that the output buffer has room for all compressed
   *    data. Thus, if the buffer is too small the compressed output is
   *    corrupt.
   * 
   * @param buffer   Buffer where data will be written.
   * @param offset   Position where data will be written.
   * @param length   Maximum number of bytes to write.
   * 
   * @return Number of bytes actually written.
   */
  public int flush(byte[] buffer, int offset, int length) {
    // When bits are pending, three zero bits are written as a stored-block header. The stream is
    // then aligned to a byte, followed by length 0 and its complement 0xFFFF. This ends the output
    // on a byte boundary.
    if (engine.pendingBits > 0) {
      engine.writeBits(0, 3);
      engine.alignToByte();
      engine.writeBits(0, 16);
      engine.writeBits(0xffff, 16);
    }
    return engine.read(buffer, offset, length);
  }

  public abstract int write(byte[] buffer, int offset, int length)
      throws CryptoException;
  
  public void setInput(byte[] buffer, int offset, int length) {
    inputBuffer = buffer;
    inputOffset = offset;
    // The limit is exclusive. For example, offset 4 and length 10 give a limit of 14.
    inputLimit = offset + length;
  }
  
  public void beginOutput() {
    state = 1;
  }
  
  public void finish() {
    state = 3;
  }
  
  int readByte() {
    if (inputOffset < inputLimit) {
      // The mask gives 0 to 255, so -1 can only mean that no byte is returned.
      return inputBuffer[inputOffset++] & 0xff;
    } else {
     return -1; 
    }
  }

}
