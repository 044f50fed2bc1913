package ValreTor;

/**
 * Base of the payloads a message carries.
 */
abstract class PayloadBase {
}
