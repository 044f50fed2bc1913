package ValreTor;

/** A node of an expression (every ExpressionElement is one). */
public interface ExpressionNode {
}
