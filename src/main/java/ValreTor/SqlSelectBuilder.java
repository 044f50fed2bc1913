package ValreTor;

/** A SELECT handed to the data source for analysis (mode 1: analysis only). */
public class SqlSelectBuilder {
  private final SoqlQuery query;

  public SqlSelectBuilder(SoqlQuery query, int mode) {
    this.query = query;
  }

  public SoqlQuery getQuery() {
    return query;
  }
}
