/*
 * Models two operands joined by And or Or, and folds the pair to a constant when the operator lets
 * one known operand decide the result. isConstant decides whether that case holds, getType turns
 * it into a TRUE or FALSE value, and accept and clone walk nested pairs recursively.
 */
package ValreTor;

/**
 * Subclass of BaseExpression representing 2 expressions either ANDed or ORed together.
 */

public final class LogicalExpression2 extends BaseExpression
{
	private final BooleanOperator operator;
	private final AbstractNode left;
	private final AbstractNode right;

	public
	LogicalExpression2(AbstractNode left, BooleanOperator operator, AbstractNode right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}
	
	@Override
	public boolean
	isConstant()
	{
		boolean rc = false;

		if (left != null && right != null)
		{
			// Two constant operands make the pair constant; otherwise a single constant side
			// decides it only when it is FALSE under And or TRUE under Or, so x And FALSE is
			// constant but x And TRUE is not.
			if (right.isConstant() && left.isConstant())
				rc = true;
			else if (right.isConstant())
			{
				if (BooleanOperator.And == getOperator()
						&& isFalse(right))
					rc = true;
				else if (BooleanOperator.Or == getOperator()
						&& isTrue(right))
					rc = true;
			}
			else if (left.isConstant())
			{
				if (BooleanOperator.And == getOperator()
						&& isFalse(left))
					rc = true;
				else if (BooleanOperator.Or == getOperator()
						&& isTrue(left))
					rc = true;
			}
		}
		return rc;
	}
	
	@Override
	public ExpressionValue
	getType()
	{
		if (isConstant())
		{
			ExpressionValue true_value = new ExpressionValue(ValueType.BOOLEAN, "TRUE");
			ExpressionValue false_value = new ExpressionValue(ValueType.BOOLEAN, "FALSE");
			
			if (operator == BooleanOperator.And)
			{
				// Under And one known FALSE side wins; otherwise both sides must be known TRUE,
				// and if neither holds control falls through to the unknown value below.
				if ((left.isConstant() && isFalse(left)) || (right.isConstant() && isFalse(right)))
					return(false_value);
				else if ((left.isConstant() && isTrue(left)) && (right.isConstant() && isTrue(right)))
					return(true_value);
			}
			else if (operator == BooleanOperator.Or)
			{
				// Under Or any known TRUE side gives TRUE; every other case that reaches here
				// gives FALSE.
				if ((left.isConstant() && isTrue(left)) || (right.isConstant() && isTrue(right)))
					return(true_value);
				else
					return(false_value);
			}
			else
			{
				return(false_value);
			}
		}

		return(ExpressionValue.unknown());
	}
	
	@Override
	public boolean isVolatile()
	{
		return(false);
	}
	
	@Override
	public void resolve() throws Exception
	{
		if (left instanceof BaseExpression)
			((BaseExpression)left).resolve();
		if (right instanceof BaseExpression)
			((BaseExpression)right).resolve();
	}

	public AbstractNode
	getLeft()
	{
		return left;
	}

	public AbstractNode
	getRight()
	{
		return right;
	}

	public BooleanOperator
	getOperator()
	{
		return operator;
	}

	@Override
	public void accept(ExpressionVisitor expressionVisitor) throws Exception
	{
		AbstractNode left = getLeft();
		AbstractNode right = getRight();
		
		// Nested pairs are descended rather than visited, so the visitor only sees BaseExpression
		// operands that are not LogicalExpression2.
		if (left instanceof LogicalExpression2)
			((LogicalExpression2)left).accept(expressionVisitor);
		else if (left instanceof BaseExpression)
			expressionVisitor.visit((BaseExpression)left);

		if (right instanceof LogicalExpression2)
			((LogicalExpression2)right).accept(expressionVisitor);
		else if (right instanceof BaseExpression)
			expressionVisitor.visit((BaseExpression)right);
	}

	@Override
	public Object clone()
	{
		AbstractNode left = getLeft();
		AbstractNode right = getRight();
		
		// Only BaseExpression operands are copied; any other node is shared between this instance
		// and the copy.
		if (left instanceof BaseExpression)
			left = (AbstractNode)((BaseExpression)left).clone();
		if (right instanceof BaseExpression)
			right = (AbstractNode)((BaseExpression)right).clone();

		return new LogicalExpression2(left, getOperator(), right);
	}
	
	private static boolean
	isFalse(AbstractNode node)
	{
		boolean rc = false;

		try
		{
			ExpressionValue value = node.getType();

			// Only a BOOLEAN value that converts to false counts; a null value, another type or an
			// exception from getType leaves the result false.
			if (value != null && ValueType.BOOLEAN == value.getType())
				rc = false == value.toBoolean(true);
		}
		catch (Exception ex)
		{
		}

		return rc;	
	}

	private static boolean
	isTrue(AbstractNode node)
	{
		boolean rc = false;

		try
		{
			ExpressionValue value = node.getType();

			if (value != null && ValueType.BOOLEAN == value.getType())
				rc = true == value.toBoolean(false);
		}
		catch (Exception ex)
		{
		}

		return rc;	
	}
}
