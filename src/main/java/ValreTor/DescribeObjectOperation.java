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
		// Each field row also carries the object's child relationships as parallel comma lists:
		// child table, its field that points here, relationship name.
		java.util.ArrayList<String> tables = new java.util.ArrayList<String>(), fields = new java.util.ArrayList<String>(), names = new java.util.ArrayList<String>();
		for (Element child : children(result, "childRelationships")) {
			tables.add(text(child, "childSObject"));
			fields.add(text(child, "field"));
			names.add(StringUtil.toNonNull(text(child, "relationshipName")));
		}
		for (Element field : children(result, "fields")) {
			if (StringUtil.isBlank(only) || only.equalsIgnoreCase(text(field, "name"))) {
				ResultHandler2 row = context.createRow();
				flatten(field, "", row);
				row.setValue("childtables", String.join(",", tables));
				row.setValue("childtableRelatedFields", String.join(",", fields));
				row.setValue("relationshipnames", String.join(",", names));
				context.writeRow();
			}
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceDescribeObject";
	}
}
