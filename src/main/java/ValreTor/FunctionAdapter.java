package ValreTor;

class FunctionAdapter extends AdapterBase
{
}
