package ValreTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ConnectionFactoryHolder and MockQuery through their public calls. */
class QueryPiecesTest {
    @Test
    void factoryHolderCloneCopiesColumnsAndFilter() throws Exception {
        ColumnList<Column> columns = new ColumnList<>();
        columns.add(new Column("Name"));
        BaseExpression filter = SqlStatement.parse("SELECT Name FROM Account WHERE Id = '1'").getCriteria();
        ConnectionFactoryHolder holder = new ConnectionFactoryHolder(columns, filter);
        ConnectionFactoryHolder copy = (ConnectionFactoryHolder) holder.clone();
        copy.getFactory().add(new Column("Id"));
        assertEquals(1, holder.getFactory().size());
        assertNotSame(filter, copy.getHandler());
        assertEquals("Id", ((FilterCriterion) copy.getHandler()).getColumnName());
        assertNull(((ConnectionFactoryHolder) new ConnectionFactoryHolder(columns).clone()).getHandler());
    }

    @Test
    void mockQueryRunsItsDefinitionAgainstTheRow() throws Exception {
        ReportDefinition definition = (ReportDefinition) SqlStatement.parse("SELECT Name FROM Contact WHERE AccountId = @Id").getReport();
        Row row = new Row("Account");
        SoqlQueryBuilder params = new SoqlQueryBuilder(null, definition);
        Object[] seen = new Object[5];
        QueryEngine engine = (query, p, wait, outer, context) -> {
            seen[0] = query; seen[1] = p; seen[2] = wait; seen[3] = outer; seen[4] = context;
            return new QueryResult();
        };
        assertNotNull(new MockQuery(engine, definition, row).query(params, 30));
        assertArrayEquals(new Object[] {definition, params, 30, null, row}, seen);
    }
}
