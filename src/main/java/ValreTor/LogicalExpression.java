package ValreTor;

public class LogicalExpression
    extends BinaryExpression
    implements Expression
{
    private LogicalExpression2 operands;
    private String name;
    private boolean constant;

    /**
     * name holds the text of the first token of context, or null. It becomes the name and makes
     * the expression nullable whenever non-empty. constantIn makes isConstant true regardless of the
     * operands.
     */
    public LogicalExpression(final LogicalExpression2 logicalTreeInfo,
                             final Expression left,
                             final ParseContext context,
                             final boolean constantIn)
    {
        super("LOGICAL", left);
        this.operands = logicalTreeInfo;
        setNode(this.operands);

        final Row firstTokenSeen = (context == null) ? null : context.getFirstToken();
        name = (firstTokenSeen == null) ? null : firstTokenSeen.getText();
        constant = constantIn;
    }

    public BooleanOperator getOperator()
    {
        return operands.getOperator();
    }

    @Override
    public void resolve(final ResolveContext context)
        throws Exception
    {
        super.resolve(context);
        final ConstantValue leftHand = getLeft().getConstantValue();
        final ConstantValue rightHand = getRight().getConstantValue();

        // With one constant side, the result is fixed only by FALSE under And or by TRUE under Or.
        // Any other single constant leaves the expression unfolded.
        if (leftHand != null || rightHand != null) {
            if (leftHand == null || rightHand == null) {
                // One of the sides is missing, see if we can determine result...
                final ConstantValue usedOne = (leftHand != null) ? leftHand : rightHand;
                if ((getOperator() == BooleanOperator.And && usedOne.equals(ConstantValues.FALSE)) ||
                    getOperator() == BooleanOperator.Or && usedOne.equals(ConstantValues.TRUE)) {
                    setConstantValue(usedOne);
                }  // end of if block
            } else {
                setConstantValue(combine(leftHand, rightHand));
            }
        }  // end of if block
    }

    @Override
    protected ConstantValue combine(final ConstantValue left,
                                    final ConstantValue right)
    {
        if (getOperator() == BooleanOperator.And) {
            return ConstantValues.and(left, right);
        } else
        if (getOperator() == BooleanOperator.Or) {
            return ConstantValues.or(left, right);
        }  // end of else if
        // Only And and Or are expected; anything else fails the assertion and yields UNKNOWN.
        Assertions.check(false, "Not expected logical operator " + operands.getOperator());
        return ConstantValues.UNKNOWN;
    }

    @Override
    protected ConstantValue combineAll(final ConstantValue left,
                                       final ConstantValue right)
    {
        return combine(left, right);
    }
    
    @Override
    public boolean isConstant()
    {
        return super.isConstant() || constant;
    }  // end of isConstant()

    @Override
    public boolean isDeterministic()
    {
        return getLeft().isDeterministic() && getRight().isDeterministic();
    }

    @Override
    public boolean isNullable()
    {
        return TextUtil.isEmpty(name) == false || super.isNullable();
    }

    @Override
    public String getName()
    {
        return name;
    }
}  // end of class LogicalExpression
