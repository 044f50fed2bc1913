/*
 * A final subclass of ByteTagBase whose constructor passes the fixed tag byte -120 to the base.
 */
package ValreTor;

final class SalesforceBase extends ByteTagBase {
    protected SalesforceBase() {
        super((byte) -120);
    }
}
