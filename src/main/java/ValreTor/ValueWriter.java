package ValreTor;

/**
 * A primitive element holding a text value.
 */
abstract class ValueWriter extends Asn1Element {
   String value = "";
}
