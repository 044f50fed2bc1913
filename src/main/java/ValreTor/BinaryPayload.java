/*
 * Abstract payload base that keeps raw bytes, empty until setData stores a copy.
 */
package ValreTor;

abstract class BinaryPayload extends PayloadBase {
    /**
     * The data itself.
     */
    protected byte[] data;

    public BinaryPayload() {
        super();
        data = new byte[0];
    }

    public void setData(byte[] data_) throws PayloadException {
        // Cloning keeps later changes to the caller's array out of this payload.
        data = data_.clone();
    }
}
