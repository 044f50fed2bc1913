/*
 * Marker type that places cipher parameters under the general crypto parameter type.
 */
package ValreTor;

public abstract interface CipherParams
  extends CryptoParameters
{}
