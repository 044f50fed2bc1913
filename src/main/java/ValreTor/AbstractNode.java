package ValreTor;

// Base class of the expression tree nodes.
public abstract class AbstractNode implements ExpressionElement {
    /** Whether the node's value needs no row: by default not (a literal, a comparison of two is). */
    public boolean isConstant() {
        return false;
    }

    /** The node's value when it is constant, else unknown. */
    public ExpressionValue getType() {
        return ExpressionValue.unknown();
    }

    /**
     * Redeclared abstract, so every concrete node must supply its own public clone.
     */
    @Override
    public abstract Object clone();

    protected abstract void copyFrom(AbstractNode src);

    /** The node's value where it needs no row: a column (and so a condition on one) is unknown. */
    public ExpressionValue evaluate() throws Exception {
        return CriteriaUtil.evaluate(this, null, null);
    }
}
