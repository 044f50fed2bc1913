/*
 * Produces a CMS SignedData encoding as a stream, wrapping the bytes of a digesting source between
 * a header and a trailer. The constructor encodes the structure once with a zeroed digest of the
 * algorithm's size, only to obtain the header. Reads then emit that header, then each chunk of
 * source content prefixed as an OCTET STRING, and finally a trailer re-encoded with the digest the
 * source accumulated. The state field drives this sequence inside fillBuffer, and buildEnvelope
 * splits each encoding into header and trailer at the encoder's split offset.
 */
package ValreTor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CmsEncryptingInputStream extends InputStream {
   private DigestingInputStream source = null;
   private int algorithm = 0;
   private boolean useEncryption=false;
   private boolean includeCertificates=false;
   private boolean streaming;
   private boolean signedAttributes;
   private boolean verify = true;
   private boolean optionalFlag = false;
   
   private int bufferLength=0;
   private byte[] buffer = null;
   private byte[] header=null;
   private byte[] trailer=null;
   private int position=0;
   private int state = 0;  // 0 = header, 1 = content, 3 = trailer, 4 = done
    private Vector recipients = null;
    
   CmsEncryptingInputStream(DigestingInputStream source, boolean useEncryption, boolean includeCertificates, boolean signedAttributes ,int algorithm, Vector recipients, boolean streaming, boolean verify, boolean optionalFlag) {
      this.source = source;
      this.useEncryption = useEncryption;
      this.includeCertificates = includeCertificates;
      this.signedAttributes = signedAttributes;
      this.algorithm = algorithm;
      this.recipients = recipients;
      this.streaming = streaming;
      this.verify = verify;
      this.optionalFlag = optionalFlag;
      // placeholder digest of the algorithm's size, used to build the header
      byte[] dummy = null;
      // Digest sizes are in bytes; algorithm 0 or any unlisted value leaves dummy null, so the
      // header is built with a null digest.
      if (algorithm == 1) {
         dummy = new byte[20];
      }
      else if (algorithm == 2) {
         dummy = new byte[16];
      }
      else if (algorithm == 4) {
         dummy = new byte[32];
      }
      else if (algorithm == 5) {
         dummy = new byte[48];
      }
      else if (algorithm == 6) {
         dummy = new byte[64];
      }
      else if (algorithm == 3) {
         dummy = new byte[28];
      }
      buildEnvelope(dummy);
   }
   
   @Override
   public int read() throws IOException {
      // position and bufferLength both start at 0, so the first read calls fillBuffer, which
      // returns the header.
      if (position >= bufferLength) {
         fillBuffer();
         // After the trailer has been returned, a fill in state 4 leaves bufferLength at 0, which
         // ends the stream.
         if (bufferLength == 0) {
            return -1;
         }
      }
      return buffer[position++] & 0xFF;
   }
   
   @Override
   public int read(byte[] buf) throws IOException {
      return read(buf, 0, buf.length);
   }

   @Override
   public int read(byte[] buf, int off, int len) throws IOException { 
     int count = 0;
      // Keeps refilling until len bytes are copied or nothing is left; -1 at end of stream.
      while (count < len) {
         if (position >= bufferLength) {
            fillBuffer();
         }
         if (bufferLength > 0) {
            int l = Math.min(len - count, bufferLength - position);
            System.arraycopy(buffer, position, buf, off + count, l);
            count += l;
            position += l;
         }
         else {
            break;
         }
      }
      // A request for zero bytes returns 0 rather than -1.
      return (count == 0 && len > 0) ? -1 : count;
   }

   @Override
   public int available() throws IOException {
      // Header and trailer bytes that are not yet buffered are not counted, so this can be lower
      // than what the stream will still return.
      int b = ((bufferLength - position) + source.available());
      return (b > 0) ? b : 0;
   }

   @Override
   public void close() throws IOException {
      source.close();
   }
   
   private void fillBuffer() throws IOException {
      position = 0;
      bufferLength = 0;
      switch (state) {
      case 0: {
         buffer = ByteArrayUtil.copy(header);
         bufferLength = buffer.length;
         state=1;
         break;
      }
      case 1: {
         buffer = new byte[65536];
         // A read of 0 or -1 bytes ends the content phase.
         bufferLength = source.read(buffer);
         if (bufferLength > 0) {
            // Six spare bytes hold the tag plus the longest prefix writeLength emits (one
            // length-of-length byte and up to four length bytes). A full 65536-byte chunk gets the
            // prefix 04 83 01 00 00, five bytes.
            byte[] b = new byte[bufferLength+6];
            int l = writeLength(b, bufferLength);
            System.arraycopy(buffer, 0, b, l, bufferLength);
            buffer = b;
            bufferLength+=l;
            break;
         }
         else {
            // There is no break here, so control falls into case 3 and the same call returns the
            // trailer.
            state=3;
         }
      }
      case 3: {
         byte[] digest = null;
         if (algorithm != 0) {
            // The digest is read only after the source reports no more data, so it covers all
            // content that passed through.
            digest = source.getDigest();
         }
         // Re-encoding also rebuilds the header, but the header was already emitted in state 0, so
         // only the new trailer is used.
         buildEnvelope(digest);
         buffer = ByteArrayUtil.copy(trailer);
         bufferLength = buffer.length; 
         state=4;
         break;
      }
      default:
         break;
      }
   }
   
   private void buildEnvelope(byte[] digest){
        DigestAlgorithm digestAlgo = CmsUtil.getDigestAlgorithm(algorithm);  
        
         SignedDataStructure sd = new SignedDataStructure();
         sd.version.value = 1;
         sd.digestAlgorithms.add(digestAlgo);
         // The encapsulated content carries the CMS data content type; the outer ContentInfo below
         // uses the CMS signed-data type.
         sd.encapContentInfo.contentType.id = "1.2.840.113549.1.7.1";
         sd.encapContentInfo.content.value = new OctetStringValue();
         sd.encapContentInfo.content.setPresent(true);
         sd.certificates.setPresent(includeCertificates);

         CertificateSet certificates = new CertificateSet();
         // Each element of recipients must be a SignerEntry. Each element yields one signer info
         // built from the same digest, and its certificates are collected only when
         // includeCertificates is set.
         for(int i=0;i<recipients.size();i++){
            SignerEntry signer = (SignerEntry)recipients.get(i);
            SignerCertificate signerCert = CmsUtil.getCertificate(signer);
            if (includeCertificates){
               CmsUtil.addCertificates(certificates, signer, signerCert, signedAttributes);
            }
           sd.signerInfos.add(CmsUtil.createSignerInfo(digest,
                                    digestAlgo,
                                    useEncryption,
                                    signerCert,
                                    signer,
                                    streaming, verify, optionalFlag));
         }
         
         if (includeCertificates){
            sd.certificates= certificates;
         }
         ContentInfo signedDataContentInfo = new ContentInfo();
         signedDataContentInfo.contentType.id = "1.2.840.113549.1.7.2";
         signedDataContentInfo.content.value = sd;
         EncodedSplit d  = signedDataContentInfo.encode();
         // Bytes before splitOffset form the header, and the rest form the trailer; the streamed
         // content chunks go between them.
         header = ByteArrayUtil.copyRange(d.bytes, 0, d.splitOffset);
         trailer = ByteArrayUtil.copyRange(d.bytes, d.splitOffset, d.bytes.length-d.splitOffset);
   }
   
   // writes an OCTET STRING tag and DER length, returns the number of bytes written
   private static int writeLength(byte[] buf, int len) {
      int i = 0;
      buf[i++] = 4;
      // Lengths below 128 use the one-byte short form; 100 gives 04 64, and the method returns 2.
      if (len < 128) {
         buf[i++] = (byte)(len & 0xFF);
      }
      else {
         // numOctets becomes the index of the highest nonzero byte plus one. For 300 (0x012C) it
         // is 2, so the output is 04 82 01 2C and the method returns 4.
         int numOctets = 0;
         for (int j = 0; j < 4; j++) {
            int hi = len >>> 8 * j;
            if (hi != 0) {
               numOctets = j + 1;
            }
         }
         buf[i++] = (byte)(numOctets | 0x80);
         for (int j = numOctets; j > 0; --j) {
            buf[i++] = (byte)((len >>> (8 * j - 8)) & 0xFF);
         }
      }
      return i;
   }

   
}
