package ValreTor;

/**
 * A structure introduced by a fixed tag byte.
 */
class ByteTagBase {
   final byte tag;

   ByteTagBase(byte tag) {
      this.tag = tag;
   }
}
