package ValreTor;

/** Marker of every node of a parsed statement. */
public interface ExpressionElement extends ExpressionNode {
}
