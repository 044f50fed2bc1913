/*
 * Runs a parameterised update once for each row of a result cursor and returns the total number of
 * affected rows. execute asks buildWhereClause for an update whose key fields form the filter and
 * whose other fields are set from @-named parameters. It parses that text and maps each parameter
 * to the cursor field with the same name or alias. Each cursor row then supplies the parameter
 * values for one executeQuery call. All of this runs while holding the connection's sync root,
 * optionally inside a transaction that commits after the last row or rolls back on any failure.
 */
package ValreTor;

/**
 * Command for updating duplicate rows.
 */
class UpdateDuplicateRowCommand extends DmlCommandBase {

    public UpdateDuplicateRowCommand(CommandConnection c, RowHandler consumer) {
        super(c, consumer);
    }

    @Override
    public UpdateResult execute(ResultCursor iterator, Row duplicate,
            FieldInfo[] columns, CommandOptions options)
            throws Exception {
        UpdateResult result = new UpdateResult();

        // Holding the connection's sync root keeps other users of the same lock out for the whole
        // loop, including the commit or rollback.
        synchronized (connection.getSyncRoot()) {

            String query = buildWhereClause(duplicate, columns);

            SoqlQuery whereClause = SoqlQuery.parse(query);

            ParameterCollection whereFields = new ParameterCollection();
            // One parameter is created for each literal in the parsed statement and named by its
            // text, such as "@Name"; its value is filled in for each row.
            for (Literal p : whereClause.getStatement().getParameters()) {
                Parameter pp = new Parameter(p.getText(), null);
                whereFields.add(pp);
            }
            FieldInfo[] iteratorFields = iterator.getFields();
            // matchIndexes[i] holds the cursor column for parameter i, or -1 when none matches.
            // For example, "@Id" matches a cursor field aliased Id, or one named Id when it has no
            // alias; the comparison ignores case.
            int[] matchIndexes = new int[whereFields.size()];
            for (int i = 0; i < whereFields.size(); i++) {
                Parameter wp = whereFields.get(i);
                matchIndexes[i] = -1;
                for (int j = 0; j < iteratorFields.length; j++) {
                    FieldInfo fi = iteratorFields[j];
                    String name = JsonUtil.isNullOrEmpty(fi.getAlias()) ? fi.getName() : fi.getAlias();
                    if (JsonUtil.equalsIgnoreCase(wp.getName(), '@' + name)) {
                        matchIndexes[i] = j;
                        break;
                    }
                }
            }

            // Prepared once and reused for every row; only the parameter values change between
            // executions.
            PreparedQuery handle = new PreparedQuery(whereClause, 1);

            // Remembers the auto-commit setting so that the finally block restores it only if it
            // was on before this method turned it off.
            boolean caLocked = connection.getAutoCommit();
            if (options.useTransaction) {
                connection.setAutoCommit(false);
            }
            // beginUpdate is paired with the endUpdate in the finally block, which runs whether
            // the loop succeeds or throws.
            connection.beginUpdate(duplicate);
            try {
                while (iterator.next()) {

                    Object fieldValue;
                    ResultCursor call = null;
                    try {
                        StringBuilder sb = null;
                        Parameter wp;

                        for (int i = 0; i < matchIndexes.length; i++) {
                            wp = whereFields.get(i);
                            int matchIndex = matchIndexes[i];
                            fieldValue = null;
                            FieldInfo fi = null;
                            // A parameter with no matching cursor column is bound to null for
                            // every row.
                            if (matchIndex != -1) {
                                fi = iteratorFields[matchIndex];
                                fieldValue = iterator.getValue(matchIndex);
                            }
                            wp.setValue(fieldValue);
                            if (logger != null) {
                                if (sb == null) {
                                    sb = new StringBuilder();
                                }
                                else {
                                    sb.append(", ");
                                }
                                if (fi == null) {
                                    sb.append(StringUtil.format("[Parameter Column:{0}, DataType:{1}, Value:{2}]",
                                        new Object[] {wp.getName(), "<UNKNOWN>", "<NULL>"}));

                                }
                                else {
                                    sb.append(StringUtil.format("[Parameter Column:{0}, DataType:{1}, Value:{2}]",
                                        new Object[] {
                                            fi.getName(),
                                            Integer.valueOf(fi.getDataType()),
                                            fieldValue == null ? "<NULL>" : fieldValue
                                        }));
                                }
                            }
                        }

                        if (logger != null)
                            logger.log(5, "",
                                    StringUtil.format(
                                            "Prepared Parameters: {0}.",
                                            new Object[] {sb.toString()}));

                        call = connection.executeQuery(handle,
                                whereFields, 0);
                        // Affected rows are summed over all cursor rows.
                        result.affectedRows += call.getUpdateCount();
                    }
                    catch (Exception ex) {
                        if (logger != null) {
                            logger.logFormatted(2, "",
                                    "Updating duplicate row is failed. Error:{0}",
                                    new String[] {JsonUtil.getMessage(ex)});
                        }
                        // Rethrown after logging so that the outer handler can roll back; the
                        // inner finally block still closes the cursor for this row.
                        throw ex;
                    }
                    finally {
                        if (call != null)
                            call.close();
                    }
                }
                // The commit runs once after all rows. With useTransaction, a failure on any row
                // therefore leads to a rollback instead of a commit.
                if (options.useTransaction) {
                    connection.commit();
                }
            }
            catch (Exception e) {
                if (options.useTransaction) {
                    connection.rollback();
                }
                throw e;
            }
            finally {
                connection.endUpdate(duplicate);
                if (options.useTransaction && caLocked) {
                    restoreAutoCommit();
                }
            }
            if (logger != null)
                logger.logFormatted(5, "",
                        "Updating duplicate row is successful. Effected Row: {0}",
                        new String[] {result.affectedRows + ""});
        }
        return result;
    }



    @Override
    protected String getQuery(Row duplicate,
            FieldInfo[] columns) throws Exception {
        return null;
    }

    /**
     * Builds the parameterised update statement: key fields form the filter,
     * the other fields are set.
     * 
     * @param row the row that names the target
     * @param fields the fields to update
     * @return sql statement.
     * @throws Exception
     */
    protected String buildWhereClause(Row row, FieldInfo[] fields)
            throws Exception {
        // Each key field adds the criterion "field = @field", chained to the others with And;
        // every other field becomes the assignment "field = @field". For example, fields Id (key)
        // and Name give an update that sets Name to @Name where Id equals @Id. With no key field,
        // the filter stays null.
        UpdateStatement stmt = new UpdateStatement(null);
        ColumnList columns = new ColumnList<>();
        BaseExpression filter = null;
        for (int i = 0; i < fields.length; i++) {
            FieldInfo fi = fields[i];
            String fieldName = fi.getName();
            if (fi.isKey()) {
                FilterCriterion crit = new FilterCriterion(new Column(
                        fi.getName()), ComparisonOperator.EQUAL, new Literal('@'
                        + fieldName));
                if (filter == null) {
                    filter = crit;
                }
                else {
                    filter = new LogicalExpression2(filter, BooleanOperator.And,
                            crit);
                }
            }
            else {
                columns.add(new Column(fi.getName(), new Literal('@'
                        + fieldName)));
            }
        }

        stmt.setColumns(columns);
        stmt.setTable(row);
        stmt.setFilter(filter);

        SqlBuilder qb = SqlBuilder.create();
        qb.append((StatementNode) stmt);
        return qb.toSql();
    }

}
