/*
 * Value writer that encodes its value through DerBuffer.writeField using tag 12.
 */
package ValreTor;

class FieldWriter extends ValueWriter {
	public FieldWriter() {
		super();
		tag = 12;
	}

	@Override
	public void encodeTo(DerBuffer output) throws Asn1Exception {
		output.writeField(value, tag);
    }
}
