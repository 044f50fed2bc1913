package ValreTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Base of the zip writer: little-endian numbers and raw bytes go straight to the channel, data
 * written through write() is deflated (raw deflate), or compressed with bzip2 for method 12, and,
 * while cryptoKeys is set, encrypted with the traditional zip cipher on its way to the channel.
 */
public abstract class DeflaterOutput extends OutputStream {
    protected OutputChannel out;
    protected Compressor compressor = new Compressor();
    protected ZipCryptoKeys cryptoKeys;

    protected DeflaterOutput(OutputChannel out, ArchiveContext conn) {
        this.out = out;
    }

    /** Raw deflate (or bzip2) of one entry; its output goes to the channel. */
    protected class Compressor {
        private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        private final byte[] buffer = new byte[8192];
        private long bytesWritten;
        private final ByteArrayOutputStream bzip2Out = new ByteArrayOutputStream();
        private BZip2CompressorOutputStream bzip2;

        /** For the entry's method; bzip2's header waits in bzip2Out until the first data. */
        public void reset(int method) throws IOException {
            deflater.reset();
            bytesWritten = 0;
            bzip2Out.reset();
            bzip2 = method == 12 ? new BZip2CompressorOutputStream(bzip2Out) : null;
        }

        /** Compressed bytes written for the current entry. */
        public long getBytesWritten() {
            return bytesWritten;
        }

        public void setInput(byte[] bytes, int offset, int length) throws IOException {
            if (bzip2 != null) {
                bzip2.write(bytes, offset, length);
                drainBzip2();
            } else {
                deflater.setInput(bytes, offset, length);
            }
        }

        /** Compresses the pending input; the arguments are not used. */
        public void compress(byte[] unused, int offset, int length) throws IOException {
            while (!deflater.needsInput()) {
                drain();
            }
        }

        void finish() throws IOException {
            if (bzip2 != null) {
                bzip2.finish();
                drainBzip2();
                return;
            }
            deflater.finish();
            while (!deflater.finished()) {
                drain();
            }
        }

        private void drain() throws IOException {
            int n = deflater.deflate(buffer);
            if (n > 0) {
                bytesWritten += n;
                writeEncrypted(buffer, 0, n);
            }
        }

        private void drainBzip2() throws IOException {
            byte[] bytes = bzip2Out.toByteArray();
            bzip2Out.reset();
            bytesWritten += bytes.length;
            writeEncrypted(bytes, 0, bytes.length);
        }
    }

    private void writeEncrypted(byte[] bytes, int offset, int length) throws IOException {
        if (cryptoKeys != null) {
            for (int i = offset; i < offset + length; i++) {
                byte plain = bytes[i];
                bytes[i] = (byte) (plain ^ cryptoKeys.nextByte());
                cryptoKeys.update(plain);
            }
        }
        out.write(bytes, offset, length);
    }

    protected void writeInt(int v) throws IOException {
        out.write(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)}, 0, 4);
    }

    protected void writeShort(int v) throws IOException {
        out.write(new byte[] {(byte) v, (byte) (v >> 8)}, 0, 2);
    }

    protected void writeLong(long v) throws IOException {
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    /** Raw bytes, straight to the channel. */
    protected void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    /** Deflates the bytes into the current entry. */
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        compressor.setInput(bytes, offset, length);
        compressor.compress(null, 0, 0);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    /** Ends the current entry's compressed data. */
    public void finish() throws IOException {
        compressor.finish();
    }

    /** Releases the deflater's native memory. */
    @Override
    public void close() throws IOException {
        compressor.deflater.end();
    }
}
