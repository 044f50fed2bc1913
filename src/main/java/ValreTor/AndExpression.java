package ValreTor;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND; an operand that is itself an AND (LogicalExpression2) counts as its two sides. */
public class AndExpression extends BaseExpression {
	private final AbstractNode[] operands;

	public AndExpression(AbstractNode[] operands) {
		this.operands = operands;
	}

	public List<AbstractNode> getOperands() {
		List<AbstractNode> result = new ArrayList<AbstractNode>();
		for (AbstractNode operand : operands)
			flatten(operand, result);
		return result;
	}

	private static void flatten(AbstractNode node, List<AbstractNode> result) {
		if (node instanceof LogicalExpression2 && ((LogicalExpression2)node).getOperator() == BooleanOperator.And) {
			flatten(((LogicalExpression2)node).getLeft(), result);
			flatten(((LogicalExpression2)node).getRight(), result);
		} else {
			result.add(node);
		}
	}

	@Override
	public Object clone() {
		return new AndExpression(operands.clone());
	}
}
