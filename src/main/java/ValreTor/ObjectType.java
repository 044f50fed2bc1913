package ValreTor;

/** The type of an object element SoapClient is inside while it reads a query reply. */
class ObjectType {
	String elementName = null;
	String typeName = null;
	boolean aggregate = false;
}
