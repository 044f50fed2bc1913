package ValreTor;

/** Receives the characters a TextDecoder decodes. */
public interface BinaryDataListener {

	void onCharData(char[] data, int offset, int length) throws Exception;
}
