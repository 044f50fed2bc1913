package ValreTor;

class FunctionAdapter extends AdapterBase
{
	FunctionAdapter(Formatter formatter, int dataType) {
		super(formatter, dataType);
	}
}
