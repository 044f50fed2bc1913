/*
 * Subclass of DataNode with no members of its own, giving rows a distinct type.
 */
package ValreTor;

class ResultRow extends DataNode {
}
