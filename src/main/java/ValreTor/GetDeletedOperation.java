package ValreTor;

import org.w3c.dom.Element;

/** Op salesforceGetDeleted: the SOAP getDeleted call: the records of objecttype deleted between startdate and enddate, one row (Id, DeletedDate) each. */
public class GetDeletedOperation extends GetUpdatedOperation {

	@Override
	protected String method(OperationContext context) {
		return "getDeleted";
	}

	@Override
	protected void writeRow(OperationContext context, Element result) throws ChannelException {
		for (Element record : children(result, "deletedRecords")) {
			ResultHandler2 row = context.createRow();
			row.setValue("Id", text(record, "id"));
			row.setValue("DeletedDate", text(record, "deletedDate"));
			context.writeRow();
		}
	}

	@Override
	public String getOperationName() {
		return "salesforceGetDeleted";
	}
}
