package ValreTor;

/** A parsed statement. */
public interface StatementNode {
  String getName();
}
