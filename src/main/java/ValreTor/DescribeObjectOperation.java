package ValreTor;

import org.w3c.dom.Element;

/** Op salesforceDescribeObject: the SOAP describeSObject call for objectname: one row per field (or only fieldname) with the describe values, nested ones as parent_child (picklistValues_value), repeated ones as repeated values. */
public class DescribeObjectOperation extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "describeSObject";
	}

	@Override
	protected String body(OperationContext context) {
		return element("sObjectType", context.getInput("objectname"));
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		String only = context.getInput("fieldname");
		for (Element field : children(result, "fields")) {
			if (StringUtil.isBlank(only) || only.equalsIgnoreCase(text(field, "name"))) {
				flatten(field, "", context.createRow());
				context.writeRow();
			}
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceDescribeObject";
	}
}
