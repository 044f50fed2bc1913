package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata query for foreign key columns; it always returns an empty list.
 */

final class
ForeignKeyColumnsQuery extends MetadataQuery
{
  public static final String FOREIGN_KEY_COLUMNS="foreign_key_columns";

  /**
   * Creates the query.
   * 
   * @param sessionInfo The session information.
   * @param columns     The columns of the result.
   */

  public
  ForeignKeyColumnsQuery(ServerSession sessionInfo, FieldInfo[] columns)
  {
    super(sessionInfo, columns);
  }

  @Override
  public Result execute()
    throws Exception
  {
    // No rows are ever added, so the result is empty whatever the columns or session.
    List<ResultRow> rows=new ArrayList<ResultRow>();

    return(new ListResult(context, rows, ResultType.LIST));
  }

  /**
   * Holds nothing to release.
   */
  @Override
  public void close()
    throws Exception
  {
  }
}
