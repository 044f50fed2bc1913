/*
 * Builds the column map for a result reader that lists columns. Every column keeps its name, but a
 * field column that fails the default visibility check is mapped to index -1.
 */
package ValreTor;

class ColumnLister
	extends ResultReader
{

	public ColumnLister(ExecutionContext context, ReportBase report, SalesforceConnection conn)
		throws Exception
	{
		super(context, report, conn, true);	
	}
	
	@Override
	protected void loadColumns()
	{						
		ColumnList cols = this.table.getColumns();		
		// The map holds one entry per column in table order, so entry i describes column i.
		this.columnMap = new ColumnMapping[cols.size()];

		for (int i = 0, len = cols.size(); i < len; i++) {
			Column col = ((Column)cols.get(i));
			// Columns rejected by the visibility check are mapped to -1.
			if (!(col instanceof FieldColumn) || ColumnVisibility.DEFAULT.isVisible(null, (FieldColumn)col)) {
				this.columnMap[i] = new ColumnMapping(i, col.getName());
			}
			else {
				this.columnMap[i] = new ColumnMapping(-1, col.getName());
			}
		}
	}

	
}
