package ValreTor;

// Base class of the expression tree nodes.
public abstract class AbstractNode implements ExpressionElement {
    public abstract boolean isConstant();

    public abstract ExpressionValue getType();

    /**
     * Redeclared abstract, so every concrete node must supply its own public clone.
     */
    @Override
    public abstract Object clone();

    protected abstract void copyFrom(AbstractNode src);
}
