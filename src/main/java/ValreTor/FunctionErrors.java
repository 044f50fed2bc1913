package ValreTor;

/** The second name of ErrorFactory, for the functions' errors. */
public class FunctionErrors extends ErrorFactory {
}
