/*
 * Extends DataSink with setters that deliver values addressed by an integer index, a name, or
 * both. The values are mostly strings, but also booleans and a byte array with width, length and
 * data-type codes, and clearAt takes only an index.
 */
package ValreTor;

public interface StringValueSink extends DataSink {
    void setStringAt(int index, String value);

    void setStringAtIndex(String name, int index, String value);

    void setNamedString(int index, String value);

    void setFlag(int index);

    void setTypedString(int index, String value);

    void setPair(String left, String right);

    void setTriple(int index, String left, String right);

    void setBooleans(String name, boolean[] values);

    void setFields(String left, String middle, String right, String suffix, String exponent, boolean signed);

    void setNamedInt(String name, int index, String value);

    void clearAt(int index);

    void setBlob(int width, long length, int dataType, byte[] value);
}
