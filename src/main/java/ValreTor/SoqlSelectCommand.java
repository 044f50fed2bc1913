/*
 * Turns a parsed query into SOQL text, or appends SOQL text given in the context, and records it
 * with join, alias and batch settings in properties. It then picks a bulk, plain or query-more
 * operation and runs it through execute, passing itself as the callback. runQuery sets
 * eventEntity, and fixAllDayRows reads it later to cut all-day event times down to dates. A
 * pending bulk cursor found in the state store takes priority over building any new query.
 */
package ValreTor;

public class SoqlSelectCommand extends SalesforceOperation implements OperationCallback, Operation {
    private Operation batch = null;

    public SoqlSelectCommand() {
        joinQuery = false;
        hasAggregate = false;
        chunkable = true;

        parentInnerJoin = false;
        childInnerJoin = false;
        eventEntity = null;
    }

    @Override
    public String getNamespace() {
        return "";
    }

    private boolean joinQuery;

    private boolean hasAggregate;
    private boolean chunkable;

    private boolean parentInnerJoin;
    private boolean childInnerJoin;

    private Row eventEntity;

    @Override
    public void runQuery(OperationContext context) throws ChannelException {
        initialize(context);

        String soql = context.getString("SOQL");

        // The source table name is the default; OriginalTableName from the context replaces it
        // when present, and a join query later resolves it again.
        String tablename = query.getSource().getTableName();
        boolean useBulkApi = StringUtil.parseBoolean(connection.getProperty("usebulkapi"), false);
        boolean supportSetOps = StringUtil.parseBoolean(connection.getProperty("SupportEnhancedSQL"), true);

        String originalTableName = context.getString("OriginalTableName");

        if (originalTableName != null) {
            tablename = originalTableName;
        }

        // When Event is the source or a joined table, IsAllDayEvent is added to the select list so
        // that fixAllDayRows can test it on each result.
        eventEntity = findEventEntity();
        if (eventEntity != null) {
            queryRunner.getStatement().getColumns().add(new ColumnReference(eventEntity, "IsAllDayEvent"));
        }

        // Check for a pending bulk query.
        if (useBulkApi) {
            // A stored bulk iterator with a cursor means an earlier bulk query is still being
            // paged.
            StateStore store = (StateStore) context.getObject("statestore");
            BulkIterator state = (BulkIterator) store.get("bulkiterator");
            if (state != null) {
                if (state.cursor != null) {
                    if (state.cursor.hasMore()) {
                        fetchBulkPages(context, state, bulkPageSize);
                    }
                    // In that case no new query is built: the next pages are fetched only while
                    // the cursor has more, and otherwise the call ends without running anything.
                    return;
                }
            }
        }

        joinQuery = hasFilters();
        if (joinQuery) {
            parentInnerJoin = queryRunner.isParentInnerJoin();
            childInnerJoin = queryRunner.isChildInnerJoin();
        }

        boolean returnNullForZeroLengthStrings = false;
        // The AlwaysConvertCurrency property, false by default, is the value handed to
        // setConvertCurrency.
        if (StringUtil.parseBoolean(connection.getProperty("AlwaysConvertCurrency"), false)) {
            returnNullForZeroLengthStrings = true;
        }

        queryRunner.setConvertCurrency(returnNullForZeroLengthStrings);

        String whereClause = null;
        String groupClause = null;
        String havingClause = null;
        String orderClause = null;
        String rowLimit = null;
        String rowOffset = null;

        StringBuilder queryBuild = new StringBuilder();
        String aliasMap;

        String columns = queryRunner.getSelectList();

        aliasMap = queryRunner.getAliasMap();
        // Join queries publish the join flags and join tables and let the query runner resolve the
        // table name; other queries only set IsJoin to false.
        if (joinQuery) {
            properties.set("IsJoin", "true");
            properties.set("IsP2cInnerJoin", "" + parentInnerJoin);
            properties.set("IsC2pInnerJoin", "" + childInnerJoin);

            String joinTables = queryRunner.getJoinTables();
            properties.set("JoinTables", joinTables);
            tablename = queryRunner.resolveTableName(tablename);
            ((SalesforceConnection) connection).log("Parsing State: JoinRelations='" + joinTables + "'" +
                    "AliasMap='" + aliasMap + "'" +
                    "IsP2cInnerJoin='" + parentInnerJoin + "'" +
                    "IsC2pInnerJoin='" + childInnerJoin + "'", 4);
        } else {
            ((SalesforceConnection) connection).log("Parsing State: AliasMap='" + aliasMap + "'", 4);
            properties.set("IsJoin", "false");
        }

        String searchScope = ((SalesforceConnection) connection).getProperty("FilterScope");

        // Both branches below extend this SELECT ... FROM text, which gets USING SCOPE only when
        // FilterScope is not empty.
        queryBuild.append("SELECT ").append(columns).append(" FROM ").append(tablename);
        if (!StringUtil.isEmpty(searchScope)) {
            queryBuild.append(" USING SCOPE ").append(searchScope);
        }

        // With no SOQL given, the clauses come from the query runner and are added in the order
        // WHERE, GROUP BY, HAVING, ORDER BY, with empty or null clauses skipped.
        if (soql == null || soql.equals("")) {
            whereClause = queryRunner.getWhere();
            orderClause = queryRunner.getOrderBy();
            groupClause = queryRunner.getGroupBy();
            havingClause = queryRunner.getHaving();

            rowLimit = getRowLimit();
            rowOffset = getRowOffset();

            if (whereClause != null && !whereClause.equals("")) {
                queryBuild.append(" WHERE ").append(whereClause);
            }
            if (groupClause != null && !groupClause.equals("")) {
                queryBuild.append(" GROUP BY ").append(groupClause);
            }
            if (havingClause != null && !havingClause.equals("")) {
                queryBuild.append(" HAVING ").append(havingClause);
            }
            if (orderClause != null && !orderClause.equals("")) {
                queryBuild.append(" ORDER BY ").append(orderClause);
            }

            String queryStr = queryBuild.toString();
            String queryUpper = queryStr.toUpperCase();

            boolean detectAggregate = false;
            // Aggregate detection is a text scan: any function name in SoqlFunctions.NAMES
            // followed by "(" counts, except CONVERTCURRENCY and TOLABEL, so "SELECT COUNT(Id)
            // FROM Account" sets detectAggregate.
            for (String aggName : SoqlFunctions.NAMES) {
                if (aggName.equals("CONVERTCURRENCY")) {
                    continue;
                }
                if (aggName.equals("TOLABEL")) {
                    continue;
                }

                if (queryUpper.contains(aggName + "(")) {
                    detectAggregate = true;
                    break;
                }
            }
            hasAggregate = (!StringUtil.isEmpty(groupClause + havingClause)) || detectAggregate;

            // No LIMIT for aggregate queries without GROUP BY
            if (!(StringUtil.isEmpty(rowLimit) || (detectAggregate && StringUtil.isEmpty(groupClause)))) {
                queryBuild.append(" LIMIT ").append(rowLimit);
            }

            // OFFSET appears only when the offset parses to a non-zero number; "0" or text that
            // does not parse falls back to 0 and is left out.
            if (StringUtil.parseInt(rowOffset, 0) != 0) {
                queryBuild.append(" OFFSET ").append(rowOffset);
            }

            // Bulk chunking is allowed only when the concatenated where, order, limit and offset
            // text is empty.
            chunkable = StringUtil.isEmpty(whereClause + orderClause + rowLimit + rowOffset);
        } else {
            // Given SOQL is appended as-is after the table and scope, and hasAggregate and
            // chunkable keep the values they already had.
            queryBuild.append(' ').append(soql);
        }

        properties.set("batchsize", "2000");
        properties.set("query", queryBuild.toString());

        if (!StringUtil.isEmpty(aliasMap)) {
            properties.set("aliasmapping", aliasMap);
        }

        // do a bulk query when possible.
        if (useBulkApi && (!joinQuery) && (!hasAggregate)) {
            properties.set("chunksize", connection.getProperty("ChunkSize"));
            properties.set("rows@next", context.getString("rows@next"));
            properties.set("objectname", tablename);
            properties.set("bulkQuerySupportsChunking", "" + chunkable);

            batch = new BulkQueryOperation();
        } else {
            batch = new SalesforceQueryOperation();
            // A rows@next value from the context is sent as the query locator, and the query-more
            // operation replaces the plain query.
            if (context.getString("rows@next") != null) {
                properties.set("querylocator", context.getString("rows@next"));
                batch = new QueryMoreOperation();
            }
        }
        try {
            execute(batch, context, properties, this);
        } catch (ChannelException e) {
            // With SupportEnhancedSQL on (the default), an error whose message contains "invalid
            // ID field:" ends the call with no rows; every other error is rethrown.
            if (supportSetOps) {
                if (StringUtil.getMessage(e).contains("invalid ID field:")) {
                    return;
                }
                throw e;
            }
            throw e;
        }
    }


    /**
     * fixAllDayRows
     *
     * @param data ResultHandler2
     */
    @Override
    public void fixAllDayRows(ResultHandler2 data) throws ChannelException {
        // Only when an Event entity was found: the unaliased IsAllDayEvent column is checked
        // first, then the one prefixed with the event alias, and the matching start and end fields
        // are rewritten.
        if (eventEntity != null) {
            if ("true".equals(data.getValue("IsAllDayEvent"))) {
                fixDateTime(data, "StartDateTime");
                fixDateTime(data, "EndDateTime");
            } else if ("true".equals(data.getValue(eventEntity.getAlias() + ".IsAllDayEvent"))) {
                fixDateTime(data, eventEntity.getAlias() + ".StartDateTime");
                fixDateTime(data, eventEntity.getAlias() + ".EndDateTime");
            }
        }
        // The context is advanced whether or not any field was changed.
        context.advance();
    }

    /**
     * fixDateTime
     *
     * @param data  ResultHandler2
     * @param field String
     */
    private static void fixDateTime(ResultHandler2 data, String field) throws ChannelException {
        // The text before the first 'T' is parsed as yyyy-MM-dd and its string form replaces the
        // value; empty values are left as they are.
        String val = data.getValue(field);
        if (!StringUtil.isEmpty(val)) {
            data.setValue(field, DateFormatter.parseWithFormat(val.substring(0, val.indexOf('T')), "yyyy-MM-dd", false).toString());
        }
    }

    /**
     * findEventEntity
     *
     * @return Row
     */
    private Row findEventEntity() {
        // The source table is checked first for the name "event", ignoring case, then each join in
        // order; the first match wins, and null means the query has no Event entity.
        SortableReport r = (SortableReport) query.getSource();
        if (StringUtil.equalsIgnoreCase(r.getTableName(), "event")) {
            return r.getEntity();
        } else {
            for (JoinSpec c : r.getJoins()) {
                if (StringUtil.equalsIgnoreCase(c.getEntity().getName(), "event")) {
                    return c.getEntity();
                }
            }
        }
        return null;
    }
}
