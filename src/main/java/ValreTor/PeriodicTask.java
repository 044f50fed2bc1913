package ValreTor;

/**
 * Work run again and again by a timer (PeriodicTaskRunner).
 */
public interface PeriodicTask {
  void runTask();
}
