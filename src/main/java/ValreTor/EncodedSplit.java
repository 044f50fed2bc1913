package ValreTor;

/**
 * An encoding with a gap: the streamed content goes in at splitOffset.
 */
class EncodedSplit {
   byte[] bytes;
   int splitOffset;
}
