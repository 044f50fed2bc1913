package ValreTor;

import org.w3c.dom.Element;

/**
 * Op salesforceDescribeObject: the SOAP describeSObject call for objectname: one row per field (or only fieldname) with the describe values, nested ones as parent_child (picklistValues_value), repeated ones as repeated values,
 * and the object's child relationships as comma-separated lists in step (relationshipnames, childtables, childtableRelatedFields, cascadeDeletes, deprecatedAndHiddens).
 */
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
		// The object's child relationships, as lists in step, on every row (TableRelationships, SchemaColumnLoader).
		String[][] lists = { { "relationshipnames", "relationshipName" }, { "childtables", "childSObject" }, { "childtableRelatedFields", "field" },
				{ "cascadeDeletes", "cascadeDelete" }, { "deprecatedAndHiddens", "deprecatedAndHidden" } };
		for (Element field : children(result, "fields")) {
			if (StringUtil.isBlank(only) || only.equalsIgnoreCase(text(field, "name"))) {
				ResultHandler2 row = context.createRow();
				flatten(field, "", row);
				for (String[] list : lists) {
					StringBuilder values = new StringBuilder();
					for (Element relationship : children(result, "childRelationships"))
						values.append(values.length() > 0 ? "," : "").append(StringUtil.toNonNull(text(relationship, list[1])));
					row.setValue(list[0], values.toString());
				}
				context.writeRow();
			}
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceDescribeObject";
	}
}
