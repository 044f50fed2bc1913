package ValreTor;

import org.w3c.dom.Element;

/** The describeGlobal call: one row per object of the org, its name as tablename, label and queryable. */
public class TableQuery extends SoapOperation {

	@Override
	protected String method(OperationContext context) {
		return "describeGlobal";
	}

	@Override
	protected String body(OperationContext context) {
		return "";
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		for (Element object : children(result, "sobjects")) {
			ResultHandler2 row = context.createRow();
			row.setValue("tablename", text(object, "name"));
			row.setValue("label", text(object, "label"));
			row.setValue("queryable", text(object, "queryable"));
			context.writeRow();
		}
	}
}
