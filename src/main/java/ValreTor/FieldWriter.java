package ValreTor;

class FieldWriter extends ValueWriter {
	public FieldWriter() {
		super();
		// A fixed type code, passed to writeField with the value on every write.
		type = 12;
	}

	@Override
	public void write(ProtocolWriter output) throws ProtocolException {
		output.writeField(value, type);
    }
}
