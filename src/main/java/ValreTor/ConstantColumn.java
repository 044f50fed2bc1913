package ValreTor;

/** A select-list column holding a constant: ReportQuery refuses it in a bulk query. */
public class ConstantColumn extends Column {
	public ConstantColumn(String name, AbstractNode value) {
		super(name, value);
	}
}
