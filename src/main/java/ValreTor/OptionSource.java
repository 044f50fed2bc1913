package ValreTor;

/**
 * Named options, such as a connection's.
 */
public interface OptionSource {
  String getOption(String name);
  String[] getOptionNames();
}
