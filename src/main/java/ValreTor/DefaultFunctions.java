package ValreTor;

import java.sql.Types;
import java.util.Hashtable;

/** The functions the driver evaluates itself, by upper-case name. */
public class DefaultFunctions {
  public static Hashtable<String, FunctionDefinition> createMap() {
    Hashtable<String, FunctionDefinition> functions = new Hashtable<String, FunctionDefinition>();
    for (FunctionDefinition function : new FunctionDefinition[] { new LeastFunction(), new DatePartFunction(),
        new Log10Function(), new SqrtFunction(), new GetDateFunction(), new FunctionAdapter(new MonthFunction(), Types.INTEGER),
        new FunctionAdapter(new RandomIntegerFunction(), Types.INTEGER) }) {
      functions.put(function.getName().toUpperCase(), function);
    }
    return functions;
  }
}
