/*
 * Holds a fixed, in-memory set of script texts, grouped under an upper-cased provider name and
 * keyed inside each group by an upper-cased file-style name such as SYS_TABLES.RSD. A static
 * initializer builds the only group, SALESFORCE, once when the class is initialized. Each entry is
 * an XML script whose info block declares columns, or inputs and outputs, and whose body sends the
 * request to a named op. Callers get an instance through forProvider or getDefault, which points
 * the instance's scripts field at the matching group or leaves it empty for an unknown provider.
 * getScript and hasScript upper-case the requested name before the lookup, so matching ignores
 * case, and getScriptNames lists the keys of the chosen group.
 */
package ValreTor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* A catalog of scripts for the Salesforce provider
*/
public class ScriptCatalog {
    /**
     * Maps an upper-cased provider name to that provider's script table. The inner table's keys
     * are upper-cased script names with an .RSD or .RSB suffix, and its values are full script
     * texts. The field is filled once by the static initializer below and is not reassigned
     * afterwards. forProvider reads it without copying, so every catalog for the same provider
     * sees one shared inner table. Keys must be upper case because forProvider upper-cases the
     * requested provider before the lookup.
     */
    private static Hashtable<String, Hashtable<String, String>> catalogs;
    /**
     * The script table this instance answers from. The constructor gives it a new empty table, and
     * forProvider replaces that with the shared provider table when the provider is known. For
     * SALESFORCE it is therefore the same object that catalogs holds. None of the instance methods
     * write to it: getScript, hasScript and getScriptNames only read it.
     */
    private Hashtable<String, String> scripts;

    static {
        // Created before anything else in the initializer because every following step, starting
        // with registering the Salesforce table, puts into it. The static block runs once, when
        // the class is first initialized, so the catalogs are complete before forProvider or
        // getDefault can return anything.
        catalogs = new Hashtable<String, Hashtable<String, String>>();

        // region 'Salesforce'
        Hashtable<String, String> salesforceCatalog = new Hashtable<String, String>();
        // Registers the inner table under SALESFORCE while it is still empty. This works because
        // the outer table stores a reference, so every put that follows is visible through
        // catalogs. The key is upper-cased here to match forProvider, which upper-cases its
        // argument. For example, forProvider("salesforce") and forProvider("Salesforce") both
        // become SALESFORCE and find this table.
        catalogs.put("Salesforce".toUpperCase(), salesforceCatalog);
        // One local variable is reused for every script text. Each put stores the current String
        // before the next assignment replaces it, and Strings are immutable, so reassigning script
        // never changes an entry already stored.
        String script = null;

        // region 'JobRecordResultsV2'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"JobRecordResultsV2\" description=\"Retrieves a list of records for a specific job.\">" +
"    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"          desc=\"ID of the record that was successfully processed.\" />" +
"     <attr name=\"Created\"               xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"    other:filterable=\"true\"  desc=\"The name of the table. This must be specified when retrieving data from PickListInformation.\"/>" +
"    <attr name=\"RowFromOriginalCSV\"    xs:type=\"string\"       readonly=\"true\"      required=\"false\"    desc=\"Truncated row that was provided in the original job data upload request.\" />" +
"    <attr name=\"JobId\"                 xs:type=\"string\"       readonly=\"true\"      required=\"true\"     other:filterable=\"true\"  desc=\"Specified the unique Id of the job.\" />" +
"    <attr name=\"RecordState\"           xs:type=\"string\"       readonly=\"true\"      required=\"true\"     other:filterable=\"true\"  desc=\"Specifies the type of the records that were processed by Salesforce. Valid values are 'Successful', 'Failed', 'Unprocessed'.\" />" +
"    <attr name=\"ColumnDelimiter\"       xs:type=\"string\"       readonly=\"true\"      required=\"true\"     other:filterable=\"true\"  description=\"The column delimiter used for CSV job data. Valid values are 'BACKQUOTE','CARET','COMMA', 'PIPE', 'SEMICOLON', 'TAB'.\" />" +
"  </rsb:info>" +
"    <rsb:script method=\"GET\">" +
"       <rsb:set attr=\"operationname\"  value=\"salesforceJobRecordResultsV2\"/>" +
"   <rsb:call op=\"salesforceadoExecuteOperation\" out=\"toout\">" +
"      <rsb:push item=\"toout\" />" +
"   </rsb:call>" +
"  </rsb:script>" +
"</rsb:script>";
        // Stored as JOBRECORDRESULTSV2.RSD, the key getScript produces from a request such as
        // "JobRecordResultsV2.rsd". Entries with the .RSD suffix in this catalog describe tables
        // through attr columns and may split their body by request method. Here the GET body sets
        // operationname to salesforceJobRecordResultsV2, calls the salesforceadoExecuteOperation
        // op and pushes each toout item as a row. Many entries share that op, so the operationname
        // attribute is what selects the work done. JobId and RecordState are the columns marked
        // required, and ID is the key.
        salesforceCatalog.put("JOBRECORDRESULTSV2.RSD", script);
        // endregion;

        // region 'PickListValues'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"PickListValues\" description=\"This table lists picklist values for the specified TableName.\">" +
                "    <attr name=\"ID\"                    xs:type=\"string\"       readonly=\"true\"      key=\"true\"          desc=\"The unique identifier of the picklist in the format ColumnName|Picklist_Value.\" />" +
                "     <attr name=\"TableName\"             xs:type=\"string\"       readonly=\"false\"     required=\"true\"     other:filterable=\"true\"  desc=\"The name of the table. This must be specified when retrieving data from PickListInformation.\"/>" +
                "     <attr name=\"ColumnName\"            xs:type=\"string\"       readonly=\"false\"     required=\"false\"    other:filterable=\"true\"  desc=\"The name of the column associated with the picklist entry. This may be optionally specified to only retrieve picklist information with regards to the specified column.\"/>" +
                "     <attr name=\"PickList_Value\"        xs:type=\"string\"       readonly=\"true\"      required=\"false\"    desc=\"The picklist value.\"/>" +
                "     <attr name=\"PickList_Label\"        xs:type=\"string\"       readonly=\"true\"      required=\"false\"    desc=\"The label for the picklist value.\"/>" +
                "     <attr name=\"PickList_IsActive\"     xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"    desc=\"A boolean indicating if the picklist value is active.\"/>" +
                "     <attr name=\"PickList_IsDefault\"    xs:type=\"boolean\"      readonly=\"true\"      required=\"false\"    desc=\"A boolean indicating if this picklist value is the default value for the column it is associated with.\"/>" +
                "   </rsb:info>" +
                "    <rsb:script method=\"GET\">" +
                "      <rsb:check attr=\"_input.tablename\">" +
                "      <rsb:call op=\"salesforceadoListColumns\" out=\"output\">" +
                "        <rsb:enum attr=\"output.picklist_isactive\" separator=\",\">" +
                "          <rsb:set attr=\"toout.tablename\" value=\"[_input.tablename]\"/>" +
                "          <rsb:set attr=\"toout.columnname\" value=\"[output.columnname]\"/>" +
                "          <rsb:set item=\"toout\" attr=\"picklist_isactive\" value=\"[output.picklist_isactive#[_index]]\"/>" +
                "          <rsb:set item=\"toout\" attr=\"picklist_isdefault\" value=\"[output.picklist_isdefault#[_index]]\"/>" +
                "          <rsb:set item=\"toout\" attr=\"picklist_label\" value=\"[output.picklist_label#[_index]]\"/>" +
                "          <rsb:set item=\"toout\" attr=\"picklist_value\" value=\"[output.picklist_value#[_index]]\"/>" +
                "          <rsb:set item=\"toout\" attr=\"id\" value=\"[toout.columnname]|[toout.picklist_value]\"/>" +
                "          <rsb:push item=\"toout\"/>" +
                "        </rsb:enum>" +
                "       <rsb:unset item=\"toout\"/>" +
                "      </rsb:call>" +
                "    </rsb:check>" +
                "  </rsb:script>" +
                "</rsb:script>";
        // Stored as PICKLISTVALUES.RSD. The GET body runs only when the check on _input.tablename
        // succeeds, so a query without a TableName value yields no rows. It calls
        // salesforceadoListColumns, the op Sys_TableColumns also uses. For each column it
        // enumerates the comma-separated picklist_isactive values and copies the entries at the
        // same #[_index] from the other picklist lists, so those lists must line up by position.
        // The id is the column name, a pipe, then the value: column Status with value Open gives
        // Status|Open. Unsetting toout after each column keeps one column's fields out of the next
        // column's rows.
        salesforceCatalog.put("PICKLISTVALUES.RSD", script);
        // endregion;

        // region 'Sys_Connect'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">" +
                "  </rsb:info>" +
                "    <rsb:call op=\"salesforceadoTestConnection\">" +
                "    <rsb:push />" +
                "  </rsb:call>" +
                "</rsb:script>";
        // Stored as SYS_CONNECT.RSD. It declares no columns or inputs. The body calls
        // salesforceadoTestConnection and pushes whatever that op returns, so the outcome of a
        // connection test comes back through the ordinary row output.
        salesforceCatalog.put("SYS_CONNECT.RSD", script);
        // endregion

        // region 'Sys_Data'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified SharePoint List. Normally you do not use this table directly. It is used when you access data from custom lists.\">" +
                "    <input name=\"*\" desc=\"Input varies depending on the table.\" />" +
                "    <input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" +
                "    <input name=\"SOQL\" desc=\"Specifies the SOQL query to execute against the Salesforce servers. If this pseudo column is set from the WHERE clause it will take precedence over the original query.\" />" +
                "    <input name=\"ExternalIdColumn\" desc=\"Specifies the external Id column to use if performing an Insert. If this value is specified, an upsert will be used when the insert command is called.\" />" +
                "  </rsb:info>" +
                "    <rsb:script method=\"GET\">" +
                "    <rsb:push op=\"salesforceadoSelect\" input=\"_input\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"POST\">" +
                "    <rsb:push op=\"salesforceadoAdd\" input=\"_input\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"MERGE\">" +
                "    <rsb:push op=\"salesforceadoUpdate\" input=\"_input\"/>" +
                "  </rsb:script>" +
                "    <rsb:script method=\"GETDELETED\">" +
                "    <rsb:push op=\"salesforceadoGetDeleted\" input=\"_input\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"DELETE\">" +
                "    <rsb:push op=\"salesforceadoDelete\" input=\"_input\"/>" +
                "  </rsb:script>" +
                "  </rsb:script>";
        // Stored as SYS_DATA.RSD. Each request method has its own sub-script, and each passes the
        // whole _input item on. GET goes to salesforceadoSelect, POST to salesforceadoAdd, MERGE
        // to salesforceadoUpdate, GETDELETED to salesforceadoGetDeleted and DELETE to
        // salesforceadoDelete. The wildcard input lets any table's columns pass through, and Table
        // is the only required input. Per their descriptions, SOQL set from a WHERE clause takes
        // precedence over the original query, and ExternalIdColumn makes an insert run as an
        // upsert.
        salesforceCatalog.put("SYS_DATA.RSD", script);
        // endregion

        // region 'Sys_Disconnect'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Disconnect\" description=\"This is a system table that allows you to disconnect a connection.\">" +
                "  </rsb:info>" +
                "    <rsb:call op=\"salesforceadoCloseConnection\">" +
                "    <rsb:push />" +
                "  </rsb:call>" +
                "</rsb:script>";
        // Stored as SYS_DISCONNECT.RSD. It has the same shape as Sys_Connect: no columns or
        // inputs, one call to salesforceadoCloseConnection and a push of its result. Both are
        // looked up by key exactly like any other entry.
        salesforceCatalog.put("SYS_DISCONNECT.RSD", script);
        // endregion

        // region 'Sys_Indexes'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
                "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" +
                "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" +
                "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" +
                "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" +
                "    <attr name=\"Type\"                         desc=\"The type of the column.\" />" +
                "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" +
                "        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
                "  </rsb:info>" +
                "  <rsb:call op=\"salesforceadoListIndexes\">" +
                "    <rsb:push/>" +
                "   </rsb:call>" +
                "</rsb:script>";
        // Stored as SYS_INDEXES.RSD. The info block declares the index columns IndexName,
        // ColumnName, IsUnique, IsPrimary, Type and SortOrder, plus a TableName input. The body
        // pushes the rows of salesforceadoListIndexes unchanged, with no mapping or renaming in
        // the script. The declared columns therefore describe what that op returns directly.
        salesforceCatalog.put("SYS_INDEXES.RSD", script);
        // endregion

        // region 'Sys_ResultSet_Close'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Resultset_Close\" description=\"It's invoked when the ResultSet is closed.\">" +
                "    <input name=\"pagetoken#\" desc=\"The page tokens of the resultset.\" />" +
                "    <input name=\"iteratorid#\" desc=\"The query iterator ids of the resultset.\" />" +
                "  </rsb:info>" +
                "    <rsb:push op=\"salesforceadoCloseResultSet\"/>" +
                "</rsb:script>";
        // Stored as SYS_RESULTSET_CLOSE.RSD, while its title is spelled Sys_Resultset_Close. Only
        // the upper-cased key matters for lookup, so "Sys_ResultSet_Close.rsd" and
        // "sys_resultset_close.RSD" both find it. The body is a single push of
        // salesforceadoCloseResultSet. Per their descriptions, the declared pagetoken# and
        // iteratorid# inputs carry the page tokens and query iterator ids of the result set being
        // closed.
        salesforceCatalog.put("SYS_RESULTSET_CLOSE.RSD", script);
        // endregion

        // region 'Sys_TableColumns'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_TableColumns\" description=\"This is a system table that lists the metadata of the table columns.\">" +
                "    <attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
                "    <attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" +
                "    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
                "    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
                "    <attr name=\"IsNullable\" desc=\"Whether or not the column is nullable.\" xs:type=\"boolean\" />" +
                "    <attr name=\"IsDBGenerated\" desc=\"Whether or not the column will have a default value in Salesforce.\" xs:type=\"string\" />" +
                "    <attr name=\"Description\" desc=\"The description of the column.\" />" +
                "    <input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
                "  </rsb:info>" +
                "    <rsb:call op=\"salesforceadoListColumns\">" +
                "    <rsb:push/>" +
                "   </rsb:call>" +
                "</rsb:script>";
        // Stored as SYS_TABLECOLUMNS.RSD. It calls salesforceadoListColumns and pushes every row,
        // declaring the name, key flag, data type, read-only, nullable and generated flags and
        // description of each column, with TableName as input. PickListValues calls the same op
        // and reads picklist_* fields from its rows, so the op's output feeds both entries.
        salesforceCatalog.put("SYS_TABLECOLUMNS.RSD", script);
        // endregion

        // region 'Sys_Tables'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"Sys_Tables\" description=\"This is a system table that provides a list of tables.\">" +
                "    <attr name=\"Id\" desc=\"The id of the column.\" />" +
                "    <attr name=\"SchemaName\" desc=\"The name of the Schema.\" />" +
                "    <attr name=\"CatalogName\"desc=\"The name of the Catalogue.\" />" +
                "    <attr name=\"Type\" desc=\"type of columns\"  />" +
                "      <attr name=\"TableName\" desc=\"The name of the table.\" />" +
                "  </rsb:info>" +
                "    <rsb:script method=\"GET\">" +
                "    <rsb:push op=\"salesforceadoListTables\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"POST\">" +
                "    <rsb:push op=\"salesforceadoCreateTable\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"MERGE\">" +
                "    <rsb:push op=\"salesforceadoAlterTable\"/>" +
                "  </rsb:script>" +
                "  <rsb:script method=\"DELETE\">" +
                "    <rsb:push op=\"salesforceadoDropTable\"/>" +
                "  </rsb:script>" +
                "</rsb:script>";
        // Stored as SYS_TABLES.RSD. Like Sys_Data it splits by request method, but it acts on
        // table definitions rather than rows. GET lists tables through salesforceadoListTables,
        // POST creates one through salesforceadoCreateTable, MERGE alters one through
        // salesforceadoAlterTable and DELETE drops one through salesforceadoDropTable. Unlike
        // Sys_Data, none of these pushes names an input item.
        salesforceCatalog.put("SYS_TABLES.RSD", script);
        // endregion

        // region 'Sys_Views'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "    <rsb:info title=\"Sys_Views\" description=\"This is a system table that provides a list of views.\">" +
                "    <attr name=\"TableName\" desc=\"The name of the table to filter.\" default=\"\" />" +
                "  </rsb:info>" +
                "</rsb:script>";
        // Stored as SYS_VIEWS.RSD. It holds only an info block, which declares a TableName column
        // with a default. It has no script body, so it calls no op and pushes no rows itself; a
        // request for it gets only this metadata.
        salesforceCatalog.put("SYS_VIEWS.RSD", script);
        // endregion

        // region 'TableRelationships'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"TableRelationships\" description=\"Lists relationships in the specified table.\">" +
                "    <attr name=\"ChildsObject\"        xs:type=\"string\" readonly=\"true\" key=\"true\"   description=\"The child table that is related to the specified TableName in the input.\"/>" +
                "    <attr name=\"RelationshipName\"    xs:type=\"string\" readonly=\"true\" key=\"true\"   description=\"The name of the relationship.\"/>" +
                "    <attr name=\"Field\"               xs:type=\"string\"                 description=\"The field the relationship is associated on. Found in the ChildsObject.\"/>" +
                "    <attr name=\"ParentObject\"        xs:type=\"string\"                 description=\"The parent object in the relationship. This is the same as the input TableName.\"/>" +
                "    <attr name=\"DeprecatedAndHidden\" xs:type=\"boolean\"                description=\"Boolean indicating if the relationship is deprecated and now hidden.\"/>" +
                "    <attr name=\"CascadeDelete\"       xs:type=\"boolean\"                description=\"Boolean stating if this entity is deleted, does the child object also get deleted.\"/>" +
                "        <input name=\"TableName\" desc=\"The name of the table to retrieve relationship information from.\" />" +
                "  </rsb:info>" +
                "  <rsb:script method=\"GET\">" +
                "    <rsb:check attr=\"_input.TableName\">" +
                "      <rsb:set attr=\"objectname\" value=\"[_input.TableName]\"/>" +
                "      <rsb:set attr=\"operationname\" value=\"salesforceDescribeObject\"/>" +
                "      <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
                "        <rsb:first>" +
                "          <rsb:enum list=\"[out.relationshipnames]\" separator=\",\">" +
                "            <rsb:set attr=\"temp.relationshipnames#[_index]\" value=\"[_value]\"/>" +
                "          </rsb:enum>" +
                "          <rsb:enum list=\"[out.childtableRelatedFields]\" separator=\",\">" +
                "            <rsb:set attr=\"temp.childtableRelatedFields#[_index]\" value=\"[_value]\"/>" +
                "          </rsb:enum>" +
                "          <rsb:enum list=\"[out.childtables]\" separator=\",\">" +
                "            <rsb:set attr=\"temp.childtables#[_index]\" value=\"[_value]\"/>" +
                "          </rsb:enum>" +
                "          <rsb:enum list=\"[out.cascadeDeletes]\" separator=\",\">" +
                "            <rsb:set attr=\"temp.cascadedeletes#[_index]\" value=\"[_value]\"/>" +
                "          </rsb:enum>" +
                "          <rsb:enum list=\"[out.deprecatedAndHiddens]\" separator=\",\">" +
                "            <rsb:set attr=\"temp.deprecatedandhiddens#[_index]\" value=\"[_value]\"/>" +
                "          </rsb:enum>" +
                "          <rsb:enum attr=\"temp.relationshipnames\">" +
                "            <rsb:set attr=\"myout.field\" value=\"[temp.childtableRelatedFields#[_index]]\"/>" +
                "            <rsb:set attr=\"myout.childsobject\" value=\"[temp.childtables#[_index]]\"/>" +
                "            <rsb:set attr=\"myout.RelationshipName\" value=\"[_value]\"/>" +
                "            <rsb:set attr=\"myout.deprecatedandhidden\" value=\"[temp.deprecatedandhiddens#[_index]]\"/>" +
                "            <rsb:set attr=\"myout.cascadedelete\" value=\"[temp.cascadeDeletes#[_index]]\"/>" +
                "            <rsb:set attr=\"myout.parentobject\" value=\"[_input.tablename]\"/>" +
                "            <rsb:push item=\"myout\"/>" +
                "          </rsb:enum>" +
                "        </rsb:first>" +
                "      </rsb:call>" +
                "    </rsb:check>" +
                "  </rsb:script >" +
                "</rsb:script>";
        // Stored as TABLERELATIONSHIPS.RSD. Under a check on _input.TableName, it sets objectname
        // and operationname to salesforceDescribeObject, calls salesforceadoExecuteOperation and,
        // inside rsb:first, handles only the first output item. Five comma-separated lists from
        // that item are split into indexed temp attributes. One row is then pushed per
        // relationship name, taking the entries at the same index from the other lists and the
        // input table as parentobject. The lists must line up: relationshipnames A,B with
        // childtables X,Y gives rows (A, X) and (B, Y).
        salesforceCatalog.put("TABLERELATIONSHIPS.RSD", script);
        // endregion

        // region 'AbortJob'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"AbortJob\" description=\"Aborts a Salesforce job.\">" +
"    <input name=\"JobId\"                    description=\"Id of the job being aborted.\" required=\"true\" />" +
"        <output name=\"ID\"                      desc=\"The Id of the job.\"/>" +
" \t<output name=\"JobID\"                   desc=\"The Id of the job.\"/>" +
"     <output name=\"ObjectName\"              desc=\"The name of the object to be used with the job.\"/>" +
"    <output name=\"Operation\"               desc=\"The operation for the job. For example, delete, insert, query, upsert, update, or hardDelete.\"/>" +
"      <output name=\"ApiVersion\"              desc=\"The API version of the job set in the URI when the job was created. The earliest supported version is 17.0.\"/>" +
"     <output name=\"ApexProcessingTime\"      desc=\"The number of milliseconds taken to process triggers and other processes related to the job data. This is the sum of the equivalent times in all batches in the job. This does not include the time used for processing asynchronous and batch Apex operations. If there are no triggers, the value is 0. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"ApiActiveProcessingTime\" desc=\"The number of milliseconds taken to actively process the job. This value includes ApexProcessingTime, but not the time the job waited in the queue to be processed or the time required for serialization and deserialization. This is the sum of the equivalent times in all batches in the job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"AssignmentRuleId\"        desc=\"The Id of a specific assignment rule to run for a case or a lead. The assignment rule can be active or inactive.\"/>" +
"     <output name=\"ConcurrencyMode\"         desc=\"The concurrency mode for the job. The valid values are: parallel and serial.\"/>" +
"     <output name=\"ContentType\"             desc=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML.\"/>" +
"     <output name=\"CreatedById\"             desc=\"Id of the user who created the job.\"/>" +
"     <output name=\"CreatedDate\"             desc=\"Date the job was created.\"/>" +
"     <output name=\"ExternalIdFieldName\"     desc=\"The name of the external Id field for an upsert. \"/>" +
"     <output name=\"NumberBatchesCompleted\"  desc=\"The number of batches that have been completed for this job.\"/>" +
"     <output name=\"NumberBatchesQueued\"     desc=\"The number of batches queued for this job. \"/>" +
"     <output name=\"NumberBatchesFailed\"     desc=\"The number of batches that have failed for this job. \"/>" +
"     <output name=\"NumberBatchesInProgress\" desc=\"The number of batches that are in progress for this job. \"/>" +
"     <output name=\"NumberBatchesTotal\"      desc=\"The number of total batches currently in the job. This value increases as more batches are added to the job. When the jobstate is Closed or Failed, this number represents the final total. The job is complete when NumberBatchesTotal equals the sum of NumberBatchesCompleted and NumberBatchesFailed.\"/>" +
"     <output name=\"NumberRecordsFailed\"     desc=\"The number of records that were not processed successfully in this job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"NumberRecordsProcessed\"  desc=\"The number of records already processed. This number increases as more batches are processed.\"/>" +
"     <output name=\"NumberRetries\"           desc=\"The number of times that Salesforce attempted to save the results of an operation. The repeated attempts are due to a problem, such as a lock contention.\"/>" +
"     <output name=\"State\"                   desc=\"The state of the job. For example, Open, Closed, Aborted, or Failed.\"/>" +
"     <output name=\"SystemModStamp\"          desc=\"Date and time in the UTC time zone when the job finished.\"/>" +
"     <output name=\"TotalProcessingTime\"     desc=\"The number of milliseconds taken to process the job. This is the sum of the total processing times for all batches in the job. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"\t      <rsb:set item=globalin attr=id              value=\"[_input.JobId]\" />" +
"\t\t<rsb:set attr=globalin.operationname        value=\"salesforceAbortJob\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"\t<rsb:check attr=\"data.id\">" +
"\t  <rsb:set attr=\"data.JobID\" value=\"[data.id]\"/>" +
"\t</rsb:check>" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as ABORTJOB.RSB. Entries with the .RSB suffix in this catalog declare inputs and
        // outputs instead of columns and run a single body. JobId is copied to globalin.id,
        // operationname salesforceAbortJob goes on the same item, and globalin is the call's
        // input. The output is mapped from out to data with the * = sf:* pattern. When data.id is
        // present it is copied to data.JobID, so the declared ID and JobID outputs both carry the
        // job id: id J1 yields ID J1 and JobID J1.
        salesforceCatalog.put("ABORTJOB.RSB", script);
        // endregion

        // region 'CloseJob'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CloseJob\" description=\"Closes a Salesforce job.\">" +
"    <input name=\"JobId\"                    description=\"Id of the job being closed.\" required=\"true\" />" +
"        <output name=\"ID\"                      desc=\"The Id of the job.\"/>" +
" \t<output name=\"JobID\"                   desc=\"The Id of the job.\"/>" +
"     <output name=\"ObjectName\"              desc=\"The name of the object to be used with the job.\"/>" +
"    <output name=\"Operation\"               desc=\"The operation for the job. For example, delete, insert, query, upsert, update, or hardDelete.\"/>" +
"      <output name=\"ApiVersion\"              desc=\"The API version of the job set in the URI when the job was created. The earliest supported version is 17.0.\"/>" +
"     <output name=\"ApexProcessingTime\"      desc=\"The number of milliseconds taken to process triggers and other processes related to the job data. This is the sum of the equivalent times in all batches in the job. This does not include the time used for processing asynchronous and batch Apex operations. If there are no triggers, the value is 0. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"ApiActiveProcessingTime\" desc=\"The number of milliseconds taken to actively process the job. This value includes ApexProcessingTime, but does not include the time the job waited in the queue to be processed or the time required for serialization and deserialization. This is the sum of the equivalent times in all batches in the job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"AssignmentRuleId\"        desc=\"The Id of a specific assignment rule to run for a case or a lead. The assignment rule can be active or inactive.\"/>" +
"     <output name=\"ConcurrencyMode\"         desc=\"The concurrency mode for the job. The valid values are: parallel and serial.\"/>" +
"     <output name=\"ContentType\"             desc=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML.\"/>" +
"     <output name=\"CreatedById\"             desc=\"Id of the user who created the job.\"/>" +
"     <output name=\"CreatedDate\"             desc=\"Date the job was created.\"/>" +
"     <output name=\"ExternalIdFieldName\"     desc=\"The name of the external Id field for an upsert. \"/>" +
"     <output name=\"NumberBatchesCompleted\"  desc=\"The number of batches that have been completed for this job.\"/>" +
"     <output name=\"NumberBatchesQueued\"     desc=\"The number of batches queued for this job. \"/>" +
"     <output name=\"NumberBatchesFailed\"     desc=\"The number of batches that have failed for this job. \"/>" +
"     <output name=\"NumberBatchesInProgress\" desc=\"The number of batches that are in progress for this job. \"/>" +
"     <output name=\"NumberBatchesTotal\"      desc=\"The number of total batches currently in the job. This value increases as more batches are added to the job. When the jobstate is Closed or Failed, this number represents the final total. The job is complete when NumberBatchesTotal equals the sum of NumberBatchesCompleted and NumberBatchesFailed.\"/>" +
"     <output name=\"NumberRecordsFailed\"     desc=\"The number of records that were not processed successfully in this job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"NumberRecordsProcessed\"  desc=\"The number of records already processed. This number increases as more batches are processed.\"/>" +
"     <output name=\"NumberRetries\"           desc=\"The number of times that Salesforce attempted to save the results of an operation. The repeated attempts are due to a problem, such as a lock contention.\"/>" +
"     <output name=\"State\"                   desc=\"The state of the job. For example, Open, Closed, Aborted, or Failed.\"/>" +
"     <output name=\"SystemModStamp\"          desc=\"Date and time in the UTC time zone when the job finished.\"/>" +
"     <output name=\"TotalProcessingTime\"     desc=\"The number of milliseconds taken to process the job. This is the sum of the total processing times for all batches in the job. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"\t      <rsb:set item=globalin attr=id              value=\"[_input.JobId]\" />" +
"\t\t<rsb:set attr=globalin.operationname        value=\"salesforceCloseJob\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"\t<rsb:check attr=\"data.id\">" +
"\t  <rsb:set attr=\"data.JobID\" value=\"[data.id]\"/>" +
"\t</rsb:check>" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as CLOSEJOB.RSB. It follows the AbortJob flow step for step and differs only in
        // setting operationname to salesforceCloseJob. It builds globalin from JobId, maps out to
        // data, copies data.id to data.JobID when present, and pushes data. Both entries declare
        // the same output list, so their rows have the same columns.
        salesforceCatalog.put("CLOSEJOB.RSB", script);
        // endregion

        // region 'CloseJobV2'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CloseJobV2\" description=\"Closes or aborts a Salesforce job.\">" +
"    <input name=\"JobId\"       description=\"Id of the job being closed.\" required=\"true\" />" +
"    <input name=\"State\"       description=\"The state to update the job to. Use UploadComplete to close a job, or Aborted to abort a job.\" required=\"true\" />" +
"        <output name=\"Closed\"     desc=\"Whether the Job was closed or not.\"/>" +
" \t  </rsb:info>" +
"\t     <rsb:set attr=\"operationname\"  value=\"salesforceCloseJobV2\"/>" +
"   <rsb:call op=\"salesforceadoExecuteOperation\" out=\"toout\">" +
"      <rsb:push item=\"toout\" />" +
"   </rsb:call>" +
"</rsb:script>";
        // Stored as CLOSEJOBV2.RSB. Unlike CloseJob it builds no globalin item: it sets
        // operationname to salesforceCloseJobV2 at the top level and pushes the op's toout item
        // unmapped. Per its description, the required State input chooses the outcome:
        // UploadComplete closes the job and Aborted aborts it. The single declared output, Closed,
        // reports the result.
        salesforceCatalog.put("CLOSEJOBV2.RSB", script);
        // endregion

        // region 'ConvertLead'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"ConvertLead\" description=\"Converts a Lead into an Account, Contact, or (optionally) an Opportunity.\">" +
"    <input name=\"AccountId#\"                    description=\"ID of the Account into which the lead will be merged. Required only when updating an existing account, including person accounts. If no accountID is specified, then the API creates a new account. To create a new account, the client application must be logged in with sufficient access rights. To merge a lead into an existing account, the client application must be logged in with read/write access to the specified account. The account name and other existing data are not overwritten.\" />" +
"    <input name=\"ContactId#\"                    description=\"ID of the Contact into which the lead will be merged (this contact must be associated with the specified accountId, and an accountId must be specified). Required only when updating an existing contact. If you are converting a lead into a person account, do not specify the contactId or an error will result. Specify only the accountId of the person account. If no contactID is specified, then the API creates a new contact that is implicitly associated with the Account. To create a new contact, the client application must be logged in with sufficient access rights. To merge a lead into an existing contact, the client application must be logged in with read/write access to the specified contact. The contact name and other existing data are not overwritten (unless overwriteLeadSource is set to true, in which case only the LeadSource field is overwritten).\" />" +
"    <input name=\"ConvertedStatus#\"              description=\"Valid LeadStatus value for a converted lead. Required. To obtain the list of possible values, the client application queries the LeadStatus object.\"   required=\"true\" />" +
"    <input name=\"DoNotCreateOpportunity#\"       description=\"Specifies whether to create an Opportunity during lead conversion (false, the default) or not (true). Set this flag to true only if you do not want to create an opportunity from the lead. An opportunity is created by default.\" />" +
"     <input name=\"LeadId#\"                       description=\"ID of the Lead to convert. Required.\"    required=\"true\" />" +
"    <input name=\"OpportunityName#\"              description=\"Name of the opportunity to create. If no name is specified, then this value defaults to the company name of the lead. The maximum length of this field is 80 characters. If doNotCreateOpportunity argument is true, then no Opportunity is created and this field must be left blank; otherwise, an error is returned.\" />" +
"    <input name=\"OverwriteLeadSource#\"          description=\"Specifies whether to overwrite the LeadSource field on the target Contact object with the contents of the LeadSource field in the source Lead object (true), or not (false, the default). To set this field to true, the client application must specify a contactId for the target contact.\" />" +
"    <input name=\"OwnerId#\"                      description=\"Specifies the ID of the person to own any newly created account, contact, and opportunity. If the client application does not specify this value, then the owner of the new object will be the owner of the lead. Not applicable when merging with existing objects-if an ownerId is specified, the API does not overwrite the ownerId field in an existing account or contact.\" />" +
"    <input name=\"SendNotificationEmail#\"        description=\"Specifies whether to send a notification email to the owner specified in the ownerId (true) or not (false, the default).\" default=\"FALSE\" />" +
"     <output name=\"AccountId\"                    desc=\"ID of the new Account (if a new account was specified) or the ID of the account specified when convertLead() was invoked.\" />" +
"    <output name=\"ContactId\"                    desc=\"ID of the new Contact (if a new contact was specified) or the ID of the contact specified when convertLead() was invoked. \" />" +
"    <output name=\"LeadId\"                       desc=\"ID of the converted Lead.\"/>" +
"      <output name=\"OpportunityId\"                desc=\"ID of the new Opportunity, if one was created when convertLead() was invoked.\"/>" +
"     <output name=\"Success\"                      desc=\"Indicates whether the convertLead() call succeeded (true) or not (false) for this object.\"/>" +
" \t    <output name=\"Errors\"                       desc=\"If an error occurred during the create() call, an array of one or more Error objects providing the error code and description.\"/>" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\"        value=\"salesforceConvertLead\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"toout\">" +
"    <rsb:push item=\"toout\" />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as CONVERTLEAD.RSB. ConvertedStatus# and LeadId# are the required inputs, and
        // SendNotificationEmail# defaults to FALSE. Per the input descriptions, ContactId# is only
        // valid together with AccountId#. The body sets operationname to salesforceConvertLead,
        // calls salesforceadoExecuteOperation and pushes toout without mapping, so the output
        // names come straight from the op.
        salesforceCatalog.put("CONVERTLEAD.RSB", script);
        // endregion

        // region 'CreateBatch'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CreateBatch\" description=\"Creates a Salesforce batch.\">" +
"    <input name=\"JobId\"                       description=\"Id of the job the batch is being added to.\" required=\"true\" />" +
"    <input name=\"Aggregate\"                   description=\"The aggregate of objects being added. Specifies the query to use if performing a batch query.\"  required=\"true\" />" +
"    <input name=\"ContentType\"                 description=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML. Set the value to CSV if performing a batch query\" default=\"XML\" />" +
"         <output name=\"ID\"                         desc=\"The Id of the batch.\"/>" +
"     <output name=\"ApexProcessingTime\"         desc=\"The number of milliseconds taken to process triggers and other processes related to the batch data. If there are no triggers, the value is 0. This does not include the time used for processing asynchronous and batch Apex operations. See also ApiActiveProcessingTime and TotalProcessingTime. This field is available in API version 19.0 and later.\"/>" +
"    <output name=\"ApiActiveProcessingTime\"    desc=\"The number of milliseconds taken to actively process the batch. This value includes ApexProcessingTime, but not the time the batch waited in the queue to be processed or the time required for serialization and deserialization. See also TotalProcessingTime. This field is available in API version 19.0 and later.\"/>" +
"      <output name=\"CreatedDate\"                desc=\"The date and time in the UTC time zone when the batch was created. This is not the time processing began, but the time the batch was added to the job.\"/>" +
"     <output name=\"NumberRecordsFailed\"        desc=\"The unique, 18 character Id for the job associated with this batch.\"/>" +
"     <output name=\"NumberRecordsProcessed\"     desc=\"The number of records processed in this batch at the time the request was sent. This number increases as more batches are processed. \"/>" +
"     <output name=\"State\"                      desc=\"The current state of processing for the batch. For instance, Queued, InProgress, Completed, Failed, or Not Processed.\"/>" +
"     <output name=\"StateMessage\"               desc=\"Contains details about the state. For example, if the state value is Failed, this field contains the reasons for failure. If there are multiple failures, the message may be truncated. If so, fix the known errors and resubmit the batch: Even if the batch failed, some records could have been completed successfully.\"/>" +
"    <output name=\"SystemModstamp\"             desc=\"The date and time in the UTC time zone that processing ended. This is only valid when the state is Completed.\"/>" +
"     <output name=\"TotalProcessingTime\"        desc=\"The number of milliseconds taken to process the batch. This excludes the time the batch waited in the queue to be processed. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"\t    <rsb:set item=globalin attr=id              value=\"[_input.JobId]\" />" +
"\t  <rsb:set item=globalin attr=aggregate       value=\"[_input.Aggregate]\" />" +
"\t  <rsb:set item=globalin attr=contenttype     value=\"[_input.ContentType]\" />" +
"  <rsb:set attr=globalin.operationname        value=\"salesforceCreateBatch\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as CREATEBATCH.RSB. JobId, Aggregate and ContentType are copied onto globalin as
        // id, aggregate and contenttype, operationname salesforceCreateBatch is set on the same
        // item, and globalin is the call's input. ContentType declares XML as its default; per its
        // description it should be CSV for a batch query. The output is mapped from out to data
        // and pushed. There is no id-to-JobID copy here, because the declared ID is the batch's.
        salesforceCatalog.put("CREATEBATCH.RSB", script);
        // endregion

        // region 'CreateJob'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CreateJob\" description=\"Add a Salesforce object entry.\">" +
"    <input name=\"ObjectName\"               description=\"Name of the object to be used for the job (i.e., Account, Campaign, Event, etc.)\" required=\"true\" />" +
"    <input name=\"Action\"                   description=\"Type of action to use in the job. For example, insert, update, upsert, delete or query.\" required=\"true\" />" +
"    <input name=\"ConcurrencyMode\"          description=\"The concurrency mode for the job. The valid values are Parallel or Serial. Parallel: Process batches in parallel mode. This is the default value. Serial: Process batches in serial mode. Processing in parallel can cause database contention. When this is severe, the job may fail. If you experience this issue, submit the job with serial concurrency mode. This guarantees that batches are processed one at a time. Note that using this option may significantly increase the processing time for a job.\" values=\"Parallel,Serial\" default=\"Parallel\" />" +
"    <input name=\"ContentType\"              description=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML.\" default=\"XML\" />" +
"     <input name=\"ExternalIdColumn\"         description=\"Specifies the external Id column to use if performing an upsert.\" />" +
"    <input name=\"ChunkSize\"                description=\"Salesforce recommends that you enable chunking when querying tables with more than 10 million records or when a bulk query consistently times out. If chunksize is specified the query is split into multiple batches. Use this paramter only if action value is query.\"/>" +
"    <output name=\"ID\"                      desc=\"The Id of the job created.\"/>" +
"     <output name=\"JobID\"                   desc=\"The Id of the job.\"/>" +
"     <output name=\"ObjectName\"              desc=\"The name of the object to be used with the job.\"/>" +
"    <output name=\"Operation\"               desc=\"The operation for the job. For example, delete, insert, query, upsert, update, or hardDelete.\"/>" +
"      <output name=\"ApiVersion\"              desc=\"The API version of the job set in the URI when the job was created. The earliest supported version is 17.0.\"/>" +
"     <output name=\"ApexProcessingTime\"      desc=\"The number of milliseconds taken to process triggers and other processes related to the job data. This is the sum of the equivalent times in all batches in the job. This does not include the time used for processing asynchronous and batch Apex operations. If there are no triggers, the value is 0. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"ApiActiveProcessingTime\" desc=\"The number of milliseconds taken to actively process the job. This value includes ApexProcessingTime but not the time the job waited in the queue to be processed or the time required for serialization and deserialization. This is the sum of the equivalent times in all batches in the job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"AssignmentRuleId\"        desc=\"The Id of a specific assignment rule to run for a case or a lead. The assignment rule can be active or inactive.\"/>" +
"     <output name=\"ConcurrencyMode\"         desc=\"The concurrency mode for the job. The valid values are: parallel and serial.\"/>" +
"     <output name=\"ContentType\"             desc=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML.\"/>" +
"     <output name=\"CreatedById\"             desc=\"Id of the user who created the job.\"/>" +
"     <output name=\"CreatedDate\"             desc=\"Date the job was created.\"/>" +
"     <output name=\"ExternalIdFieldName\"     desc=\"The name of the external Id field for an upsert. \"/>" +
"     <output name=\"NumberBatchesCompleted\"  desc=\"The number of batches that have been completed for this job.\"/>" +
"     <output name=\"NumberBatchesQueued\"     desc=\"The number of batches queued for this job. \"/>" +
"     <output name=\"NumberBatchesFailed\"     desc=\"The number of batches that have failed for this job. \"/>" +
"     <output name=\"NumberBatchesInProgress\" desc=\"The number of batches that are in progress for this job. \"/>" +
"     <output name=\"NumberBatchesTotal\"      desc=\"The number of total batches currently in the job. This value increases as more batches are added to the job. When the jobstate is Closed or Failed, this number represents the final total. The job is complete when NumberBatchesTotal equals the sum of NumberBatchesCompleted and NumberBatchesFailed.\"/>" +
"     <output name=\"NumberRecordsFailed\"     desc=\"The number of records that were not processed successfully in this job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"NumberRecordsProcessed\"  desc=\"The number of records already processed. This number increases as more batches are processed.\"/>" +
"     <output name=\"NumberRetries\"           desc=\"The number of times that Salesforce attempted to save the results of an operation. The repeated attempts are due to a problem, such as a lock contention.\"/>" +
"     <output name=\"State\"                   desc=\"The state of the job. For example, Open, Closed, Aborted, or Failed.\"/>" +
"     <output name=\"SystemModStamp\"          desc=\"Date and time in the UTC time zone when the job finished.\"/>" +
"     <output name=\"TotalProcessingTime\"     desc=\"The number of milliseconds taken to process the job. This is the sum of the total processing times for all batches in the job. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"  <rsb:set attr=\"operationname\"        value=\"salesforceCreateJob\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"      <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"      <rsb:check attr=\"data.id\">" +
"        <rsb:set attr=\"data.JobID\" value=\"[data.id]\"/>" +
"      </rsb:check>" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as CREATEJOB.RSB. ObjectName and Action are required, ConcurrencyMode defaults to
        // Parallel and ContentType to XML. Operationname salesforceCreateJob is set at the top
        // level, and the call names no input item. The result is still handled like AbortJob and
        // GetJob: out is mapped to data, and data.id, when present, is copied to data.JobID so ID
        // and JobID are both filled. The returned id is the JobId that CreateBatch, GetJob and
        // CloseJob take.
        salesforceCatalog.put("CREATEJOB.RSB", script);
        // endregion

        // region 'CreateJobV2'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CreateJobV2\" description=\"Creates a job, which represents a bulk operation (and associated data) that is sent to Salesforce for asynchronous processing. Provide job data via an Upload Job Data request, or as part of a multipart create job request.\">" +
"    <input name=\"ObjectName\"                               description=\"Name of the object to be used for the job (i.e., Account, Campaign, Event, etc.)\" required=\"true\" />" +
"    <input name=\"Action\"                                   description=\"Type of action to use in the job. Valid values are 'insert', 'delete', 'update' or 'upsert'.\" required=\"true\" />" +
"    <input name=\"ExternalIdColumn\"                         description=\"The external ID field in the object being updated. Only needed for upsert operations. Field values must also exist in CSV job data.\" />" +
"    <input name=\"ColumnDelimiter\"                          description=\"The column delimiter used for CSV job data. The default value is COMMA. Valid values are 'BACKQUOTE','CARET','COMMA', 'PIPE', 'SEMICOLON', 'TAB'.\" />" +
"    <input name=\"LineEnding\"                               description=\"The line ending used for CSV job data, marking the end of a data row. The default is LF. Valid values are 'LF' and 'CRLF'.\" />" +
"    <input name=\"MultiPartRequest\"    xs:type=\"boolean\"    description=\"Enable this feature only when the total size of the CSV data does not exceed 20,000 characters. You must also specify the path of your CSV file.\" />" +
"    <input name=\"CSVFilePath\"                              description=\"Specifies the path of your CSV File.\" />" +
"    <output name=\"ID\"                                      description=\"The Id of the job created.\" />" +
"    <output name=\"State\"                                   description=\"The state of the job. For example, 'Open', 'Closed', 'Aborted', or 'Failed'.\" />" +
"    <output name=\"JobType\"                                 description=\"The type of the job. Values include:  'BigObjectIngest', 'Classic', 'V2Ingest'.\" />" +
"    <output name=\"ContentUrl\"                              description=\"The URL to use for 'Upload Job Data' requests for this job. Only valid if the job is in Open state.\" />" +
"    <output name=\"ContentType\"                             description=\"The format of the data being processed. Only CSV is supported.\" />" +
"    <output name=\"CreatedDate\"                             description=\"The date and time in the UTC time zone when the job was created.\" />" +
"    <output name=\"CreatedById\"                             description=\"The ID of the user who created the job.\" />" +
"    <output name=\"ConcurrencyMode\"                         description=\"The concurrency mode for the job. The valid values are: parallel and serial.\" />" +
"    <output name=\"SystemModStamp\"                          description=\"Date and time in the UTC time zone when the job finished.\" />" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\"  value=\"salesforceCreateJobV2\"/>" +
"   <rsb:call op=\"salesforceadoExecuteOperation\" out=\"toout\">" +
"      <rsb:push item=\"toout\" />" +
"    </rsb:call>" +
"</rsb:script>";
        // Stored as CREATEJOBV2.RSB. It sets operationname to salesforceCreateJobV2 and pushes the
        // op's toout item unmapped. The returned ContentUrl is the required input of
        // UploadJobDataV2, so the job is created here first and its data is uploaded there while
        // the job is open. MultiPartRequest with CSVFilePath is the declared alternative for CSV
        // data of up to 20,000 characters.
        salesforceCatalog.put("CREATEJOBV2.RSB", script);
        // endregion

        // region 'CreateReportSchema'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CreateReportSchema\" description=\"Creates a schema file based on the specified report.\">" +
"    <input name=\"ReportName\"    desc=\"The name for the new table.\" required='true' />" +
"    <input name=\"ReportId\"      desc=\"The Id for the report in Salesforce.\" required=\"true\"/>" +
"    <input name=\"Description\"   desc=\"An optional description for the table.\" />" +
"    <input name=\"OutputFolder\"  desc=\"The path to output the new schema file to.  The value for the Location connection string property will be used by default.\" />" +
"    <output name=\"Success\"      desc='Whether or not the schema was created successfully.'/>" +
"    <output name='SchemaFile'   desc='The generated schema file.'/>" +
"  </rsb:info>" +
"  <rsb:call op=\"salesforceadoCreateReportSchema\">" +
"    <rsb:push />" +
"  </rsb:call>\t" +
"</rsb:script>";
        // Stored as CREATEREPORTSCHEMA.RSB. The body is one call to
        // salesforceadoCreateReportSchema followed by a push. ReportName and ReportId are
        // required. OutputFolder is optional and, per its description, falls back to the Location
        // connection property. The declared outputs are Success and the generated SchemaFile.
        salesforceCatalog.put("CREATEREPORTSCHEMA.RSB", script);
        // endregion

        // region 'CreateSchema'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified SOQL query.\">" +
"    <input name=\"TableName\"       desc=\"The name of the table for which to create a schema.\" required=\"True\"/>" +
"    <input name=\"SOQL\"             desc=\"The SOQL query to issue to Salesforce.\"/>" +
"    <input name=\"TableDescription\" desc=\"An optional description of the table.\"/>" +
"    <output name=\"Result\"      desc=\"Returns Success or Failure.\"/>" +
"    <output name=\"SchemaFile\"  desc=\"The generated schema file.\"/>" +
"  </rsb:info>" +
"  <rsb:call op=\"salesforceadoCreateSchema\">" +
"    <rsb:push/>" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as CREATESCHEMA.RSB. It differs from CreateReportSchema in its source: a SOQL
        // query for a named table instead of a report id. Its outputs are Result and SchemaFile.
        // The body is again one call, here to salesforceadoCreateSchema, and one push, and
        // TableName is the only required input.
        salesforceCatalog.put("CREATESCHEMA.RSB", script);
        // endregion

        // region 'DeleteJobV2'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"DeleteJobV2\" description=\"Deletes a job. To be deleted, a job must have a state of UploadComplete, JobComplete, Aborted, or Failed.\">" +
"    <input name=\"JobId\"       description=\"Id of the job being deleted.\" required=\"true\" />" +
"    <output name=\"Deleted\"     desc=\"Whether the Job was successfully deleted or not.\"/>" +
"  </rsb:info>" +
"\t     <rsb:set attr=\"operationname\"  value=\"salesforceDeleteJobV2\"/>" +
"   <rsb:call op=\"salesforceadoExecuteOperation\" out=\"toout\">" +
"      <rsb:push item=\"toout\" />" +
"   </rsb:call>" +
"</rsb:script>";
        // Stored as DELETEJOBV2.RSB. It has the same shape as CloseJobV2: operationname
        // salesforceDeleteJobV2, one call, and the toout item pushed. Per its description the job
        // must already be in the UploadComplete, JobComplete, Aborted or Failed state. An open job
        // must therefore leave the Open state, for instance through CloseJobV2, before it can be
        // deleted here.
        salesforceCatalog.put("DELETEJOBV2.RSB", script);
        // endregion

        // region 'DownloadAttachment'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"\t<rsb:info title=\"Download Attachment\" description=\"Downloads the attachment or attachments associated with a specific entity in Salesforce.\">" +
"\t\t\t<input name=\"ObjectId\" description=\"The Id of the object to download attachments for.\" required=\"true\" />" +
"     <input name=\"Id\" description=\"The Id of the attachment to download. If neither Name nor Id are specified, all attachments will be downloaded.\" />" +
"     <input name=\"Name\" description=\"The name of the attachment to download. If neither Name nor Id are specified, all attachments will be downloaded.\" />" +
" \t\t<input name=\"LocalPath\" description=\"The local path to save the files to. If no path is specified, the current execution path is used.\" />" +
" \t\t\t<output name=\"FileName\" desc=\"The name of the downloaded file.\"/>" +
" \t\t<output name=\"FullPath\" desc=\"The full path (including name) of the downloaded file.\"/>" +
" \t\t</rsb:info>" +
"\t\t\t<rsb:call op=\"salesforceadoDownloadAttachment\" output=\"out\">" +
"\t\t<rsb:push item=out />" +
"\t</rsb:call>" +
"\t</rsb:script>";
        // Stored as DOWNLOADATTACHMENT.RSB, though its title contains a space; lookup uses only
        // the key. ObjectId is required. Per the input descriptions, leaving both Id and Name
        // empty selects all attachments of that object, and an empty LocalPath falls back to the
        // current execution path. The body calls salesforceadoDownloadAttachment and pushes its
        // out item, declaring FileName and FullPath as outputs.
        salesforceCatalog.put("DOWNLOADATTACHMENT.RSB", script);
        // endregion

        // region 'DownloadDocument'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"\t<rsb:info title=\"Download Document\"         description=\"Downloads the document or documents in Salesforce.\">" +
"\t        <input name=\"Id\"                        description=\"The Id of the document to download. If Name, Id or Folderid are not specified, all documents will be downloaded.\" />" +
"         <input name=\"Name\"                      description=\"The name of the document to download. If Name, Id or Folderid are not specified, all documents will be downloaded.\" />" +
"         <input name=\"Folderid\"                  description=\"The folder id of the documents to download. If Name, Id or Folderid are not specified, all documents will be downloaded.\" />" +
" \t\t<input name=\"LocalPath\"                 description=\"The local path to save the files to. If no path is specified, the current execution path is used.\" />" +
" \t\t\t<output name=\"FileName\"                 desc=\"The name of the downloaded file.\"/>" +
" \t\t<output name=\"FullPath\"                 desc=\"The full path (including name) of the downloaded file.\"/>" +
" \t\t</rsb:info>" +
"\t\t\t<rsb:call op=\"salesforceadoDownloadDocument\" output=\"out\">" +
"\t\t<rsb:push item=out />" +
"\t</rsb:call>" +
"\t</rsb:script>";
        // Stored as DOWNLOADDOCUMENT.RSB. It mirrors DownloadAttachment but has no required input.
        // Id, Name and Folderid each narrow the selection, and when none is given all documents
        // are selected. An empty LocalPath falls back to the current execution path. The body
        // calls salesforceadoDownloadDocument and pushes out with FileName and FullPath.
        salesforceCatalog.put("DOWNLOADDOCUMENT.RSB", script);
        // endregion

        // region 'GetBatch'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetBatch\" description=\"Gets information about a Salesforce batch.\">" +
"    <input name=\"JobId\"                       description=\"Id of the job the batch is associated with.\" required=\"true\" />" +
"    <input name=\"BatchId\"                     description=\"Id of the batch being retrieved.\" required=\"true\" />" +
"        <output name=\"ID\"                         desc=\"The Id of the batch.\"/>" +
"     <output name=\"ApexProcessingTime\"         desc=\"The number of milliseconds taken to process triggers and other processes related to the batch data. If there are no triggers, the value is 0. This does not include the time used for processing asynchronous and batch Apex operations. See also ApiActiveProcessingTime and TotalProcessingTime. This field is available in API version 19.0 and later.\"/>" +
"    <output name=\"ApiActiveProcessingTime\"    desc=\"The number of milliseconds taken to actively process the batch. This value includes ApexProcessingTime but not the time the batch waited in the queue to be processed or the time required for serialization and deserialization. See also TotalProcessingTime. This field is available in API version 19.0 and later.\"/>" +
"      <output name=\"CreatedDate\"                desc=\"The date and time in the UTC time zone when the batch was created. This is not the time processing began, but the time the batch was added to the job.\"/>" +
"     <output name=\"NumberRecordsFailed\"        desc=\"The unique, 18-character Id for the job associated with this batch.\"/>" +
"     <output name=\"NumberRecordsProcessed\"     desc=\"The number of records processed in this batch at the time the request was sent. This number increases as more batches are processed. \"/>" +
"     <output name=\"State\"                      desc=\"The current state of processing for the batch. For instance, Queued, InProgress, Completed, Failed, or Not Processed.\"/>" +
"     <output name=\"StateMessage\"               desc=\"Contains details about the state. For example, if the state value is Failed, this field contains the reasons for failure. If there are multiple failures, the message may be truncated. If so, fix the known errors and resubmit the batch. Even if the batch failed, some records could have been completed successfully.\"/>" +
"    <output name=\"SystemModstamp\"             desc=\"The date and time in the UTC time zone that processing ended. This is only valid when the state is Completed.\"/>" +
"     <output name=\"TotalProcessingTime\"        desc=\"The number of milliseconds taken to process the batch. This excludes the time the batch waited in the queue to be processed. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"\t    <rsb:set item=globalin attr=jobid           value=\"[_input.JobID]\" />" +
"\t  <rsb:set item=globalin attr=batchid         value=\"[_input.BatchID]\" />" +
"  <rsb:set attr=globalin.operationname        value=\"salesforceGetBatch\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETBATCH.RSB. JobId and BatchId are both required and are copied to
        // globalin.jobid and globalin.batchid. Operationname salesforceGetBatch goes on globalin,
        // which is the call's input. The mapped data item is pushed with the same batch outputs
        // CreateBatch declares, such as State, StateMessage and the processing times.
        salesforceCatalog.put("GETBATCH.RSB", script);
        // endregion

        // region 'GetBatchResults'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetBatchResults\" description=\"Gets the results of a Salesforce batch.\">" +
"    <input name=\"JobId\"                       description=\"Id of the job the batch is associated with.\" required=\"true\" />" +
"    <input name=\"BatchId\"                     description=\"Id of the batch being retrieved.\" required=\"true\" />" +
"    <input name=\"ContentType\"                 description=\"The content type for the job. The valid values are: CSV, XML\" default=\"XML\" />" +
"\\" +
"        <output name=\"ID\"                         desc=\"The Id of the result.\"/>" +
"     <output name=\"Created\"                    desc=\"Boolean indicating whether or not the result was created.\"/>" +
"    <output name=\"Success\"                    desc=\"Boolean indicating whether or not the result was a success.\"/>" +
"      <output name=\"Errors_Fields\"              desc=\"Fields that resulted in an error.\"/>" +
"     <output name=\"Errors_Message\"             desc=\"Error message returned.\"/>" +
"     <output name=\"Errors_StatusCode\"          desc=\"The status code for the error.\"/>" +
" \t  </rsb:info>" +
"\t    <rsb:set item=globalin attr=jobid           value=\"[_input.JobID]\" />" +
"\t  <rsb:set item=globalin attr=batchid         value=\"[_input.BatchID]\" />" +
"  <rsb:set item=globalin attr=contenttype     value=\"[_input.ContentType]\" />" +
"  <rsb:set attr=globalin.operationname        value=\"salesforceGetBatchResults\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETBATCHRESULTS.RSB. It builds globalin like GetBatch, with jobid and batchid,
        // and adds contenttype from ContentType, whose declared default is XML and whose described
        // values are CSV and XML. Operationname salesforceGetBatchResults is set on globalin. The
        // mapped data item declares Created, Success and the Errors_Fields, Errors_Message and
        // Errors_StatusCode outputs for each result id.
        salesforceCatalog.put("GETBATCHRESULTS.RSB", script);
        // endregion

        // region 'GetCustomReport'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetCustomReport\" description=\"Get the custom report by report Id.\">" +
"    <input  name='reportId'  desc='The ID of the report.' required='true'/>" +
"    <input  name='reportUrl' desc='The base url of the report, like: https://na2.salesforce.com/' />" +
"    <input  name='reportFilter' desc='Filter in the form of SQL condition (EX: WHERE CREATE_DATE&gt;&quot;2015-01-01&quot;). Used to sort and get specific rows. Note, the name of the column being filtered must be the full column name (including the table name if applicable) and not its label.'/>" +
"    <output name='*'        desc='Output the records in report.' />" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\" value=\"salesforceGetCustomReport\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"    <rsb:push item=\"out\"/>" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETCUSTOMREPORT.RSB. Its output is declared as a wildcard, and the out item is
        // pushed without the sf: mapping the job scripts use, so report columns pass through under
        // the op's own names. reportId is required. reportUrl and reportFilter are optional, and
        // the filter is a SQL-style condition on full column names rather than labels. The op is
        // selected by operationname salesforceGetCustomReport.
        salesforceCatalog.put("GETCUSTOMREPORT.RSB", script);
        // endregion

        // region 'GetDeleted'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetDeleted\" description=\"Retrieves the list of individual records that have been deleted within the given timespan for the specified object.\">" +
"    <input name=\"ObjectType\"           description=\"Object type. The specified value must be a valid object for your organization.\"   required=\"true\" />" +
"    <input name=\"StartDate\"            description=\"Starting date/time (Coordinated Universal Time (UTC)-not local- timezone) of the timespan for which to retrieve the data. The API ignores the seconds portion of the specified dateTime value (for example, 12:30:15 is interpreted as 12:30:00 UTC).\"    required=\"true\"/>" +
"    <input name=\"EndDate\"              description=\"Ending date/time (Coordinated Universal Time (UTC)-not local- timezone) of the timespan for which to retrieve the data. The API ignores the seconds portion of the specified dateTime value (for example, 12:35:15 is interpreted as 12:35:00 UTC).\"   required=\"true\"/>" +
"    <output name=\"Id\"                  desc=\"ID of the deleted records which satisfy the start and end dates specified in the getDeleted() call.\" />" +
"    <output name=\"DeletedDate\"         desc=\"Date of the deleted records which satisfy the start and end dates specified in the getDeleted() call.\" />" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\"        value=\"salesforceGetDeleted\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"toout\">" +
"    <rsb:push item=\"toout\" />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETDELETED.RSB. ObjectType, StartDate and EndDate are all required. Per their
        // descriptions the dates are read in UTC with seconds ignored, so 12:30:15 and 12:30:59
        // name the same minute. Operationname salesforceGetDeleted is set, the op is called, and
        // toout is pushed with the declared Id and DeletedDate outputs.
        salesforceCatalog.put("GETDELETED.RSB", script);
        // endregion

        // region 'GetJob'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetJob\" description=\"Gets information about a Salesforce job.\">" +
"    <input name=\"JobId\"                    description=\"Id of the job being retrieved.\" required=\"true\" />" +
"        <output name=\"ID\"                      desc=\"The Id of the job.\"/>" +
" \t  <output name=\"JobID\"                   desc=\"The Id of the job.\"/>" +
"     <output name=\"ObjectName\"              desc=\"The name of the object to be used with the job.\"/>" +
"    <output name=\"Operation\"               desc=\"The operation for the job. For example, delete, insert, query, upsert, update, or hardDelete.\"/>" +
"      <output name=\"ApiVersion\"              desc=\"The API version of the job set in the URI when the job was created. The earliest supported version is 17.0.\"/>" +
"     <output name=\"ApexProcessingTime\"      desc=\"The number of milliseconds taken to process triggers and other processes related to the job data. This is the sum of the equivalent times in all batches in the job. This does not include the time used for processing asynchronous and batch Apex operations. If there are no triggers, the value is 0. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"ApiActiveProcessingTime\" desc=\"The number of milliseconds taken to actively process the job. This value includes ApexProcessingTime but not the time the job waited in the queue to be processed or the time required for serialization and deserialization. This is the sum of the equivalent times in all batches in the job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"AssignmentRuleId\"        desc=\"The Id of a specific assignment rule to run for a case or a lead. The assignment rule can be active or inactive.\"/>" +
"     <output name=\"ConcurrencyMode\"         desc=\"The concurrency mode for the job. The valid values are: parallel and serial.\"/>" +
"     <output name=\"ContentType\"             desc=\"The content type for the job. The valid values are: CSV, XML, ZIP_CSV, and ZIP_XML.\"/>" +
"     <output name=\"CreatedById\"             desc=\"Id of the user who created the job.\"/>" +
"     <output name=\"CreatedDate\"             desc=\"Date the job was created.\"/>" +
"     <output name=\"ExternalIdFieldName\"     desc=\"The name of the external Id field for an upsert. \"/>" +
"     <output name=\"NumberBatchesCompleted\"  desc=\"The number of batches that have been completed for this job.\"/>" +
"     <output name=\"NumberBatchesQueued\"     desc=\"The number of batches queued for this job. \"/>" +
"     <output name=\"NumberBatchesFailed\"     desc=\"The number of batches that have failed for this job. \"/>" +
"     <output name=\"NumberBatchesInProgress\" desc=\"The number of batches that are in progress for this job. \"/>" +
"     <output name=\"NumberBatchesTotal\"      desc=\"The number of total batches currently in the job. This value increases as more batches are added to the job. When the jobstate is Closed or Failed, this number represents the final total. The job is complete when NumberBatchesTotal equals the sum of NumberBatchesCompleted and NumberBatchesFailed.\"/>" +
"     <output name=\"NumberRecordsFailed\"     desc=\"The number of records that were not processed successfully in this job. This field is available in API version 19.0 and later.\"/>" +
"     <output name=\"NumberRecordsProcessed\"  desc=\"The number of records already processed. This number increases as more batches are processed.\"/>" +
"     <output name=\"NumberRetries\"           desc=\"The number of times that Salesforce attempted to save the results of an operation. The repeated attempts are due to a problem, such as a lock contention.\"/>" +
"     <output name=\"State\"                   desc=\"The state of the job. For example, Open, Closed, Aborted, or Failed.\"/>" +
"     <output name=\"SystemModStamp\"          desc=\"Date and time in the UTC time zone when the job finished.\"/>" +
"     <output name=\"TotalProcessingTime\"     desc=\"The number of milliseconds taken to process the job. This is the sum of the total processing times for all batches in the job. See also ApexProcessingTime and ApiActiveProcessingTime. This field is available in API version 19.0 and later.\"/>" +
" \t  </rsb:info>" +
"\t      <rsb:set item=globalin attr=id              value=\"[_input.JobId]\" />" +
"\t\t<rsb:set attr=globalin.operationname        value=\"salesforceGetJob\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"\t<rsb:check attr=\"data.id\">" +
"\t  <rsb:set attr=\"data.JobID\" value=\"[data.id]\"/>" +
"\t</rsb:check>" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETJOB.RSB. It matches AbortJob and CloseJob except for operationname
        // salesforceGetJob, which per its description gets information about the job. The steps
        // are the same: JobId into globalin.id, a call with globalin as input, out mapped to data,
        // data.id copied to data.JobID when present, and data pushed.
        salesforceCatalog.put("GETJOB.RSB", script);
        // endregion

        // region 'GetJobBatchIds'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetJobBatchIds\"            description=\"Get batch id for all batches in a Job.\">" +
"    <input name=\"JobId\"                       description=\"Id of the job.\"     required=\"true\" />" +
"    <output name=\"ID\"                         desc=\"The Id of the batch.\"/>" +
" \t  </rsb:info>" +
"\t    <rsb:set item=globalin attr=jobid           value=\"[_input.JobID]\" />" +
"\t  <rsb:set attr=globalin.operationname        value=\"salesforceGetJobBatchIds\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETJOBBATCHIDS.RSB. Only JobId is taken, copied to globalin.jobid, and
        // operationname salesforceGetJobBatchIds is set on globalin before the call. The mapped
        // data item carries one declared output, ID, the batch id that GetBatch and
        // GetBatchResults take as BatchId.
        salesforceCatalog.put("GETJOBBATCHIDS.RSB", script);
        // endregion

        // region 'GetOAuthAccessToken'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"\t  <rsb:info title=\"GetOAuthAccessToken\" description=\"If using a Windows application, set Authmode to App. If using a Web app, set Authmode to Web and specify the Verifier obtained by GetOAuthAuthorizationUrl.\">" +
"    <input name=\"Authmode\"           desc=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\"/>" +
"\t    <input name=\"Verifier\"           desc=\"The verifier token returned by Salesforce after using the URL obtained with GetOAuthAuthorizationUrl.\"/>" +
"    <input name=\"Scope\"              desc=\"A space-separated scope of permissions you need the app to have access to. The available values are api, chatter_api, full, id, refresh_token, visualforce, and web. For details, refer to: http://help.salesforce.com/help/doc/en/remoteaccess_oauth_scopes.htm.\"/>" +
"    <input name=\"CallbackUrl\"        desc=\"The page to return the Salesforce app after authentication has been completed.\"/>" +
"    <input name=\"Api_Version\"        desc=\"The API version you would like to authenticate to.\" default=\"40.0\"/>" +
"    <input name=\"State\"              desc=\"Any value that you wish to be sent with the callback.\"/>" +
"    <input name=\"GrantType\"         description=\"Authorization grant type. Only available for OAuth 2.0.\" values=\"CODE,PASSWORD\" default=\"CODE\" />" +
"    <output name=\"Scope\"             desc=\"The scope of permissions for the app.\" />" +
"    <output name=\"Instance_Url\"      desc=\"The instance URL being used by the app.\" />" +
"    <output name=\"Id\"                desc=\"The Id associated with the OAuth token.\" />" +
"    <output name=\"Issued_At\"         desc=\"When the token was issued at.\" />" +
"    <output name=\"Signature\"         desc=\"A signature for the OAuth token.\" />" +
"    <output name=\"OAuthServerUrl\"    desc=\"The OAuth server URL.\" />" +
"    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>" +
"    <output name=\"OAuthAccessToken\"  desc=\"The OAuth access token.\"/>" +
"    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>" +
"  </rsb:info>" +
"\t    <rsb:set attr=\"OperationName\" value=\"salesforceAuth\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:set attr='_connection._persist_OAuthServerUrl' value='[OAuthServerUrl]'/>" +
"    <rsb:push item=\"data\"/>" +
"  </rsb:call> " +
" </rsb:script>";
        // Stored as GETOAUTHACCESSTOKEN.RSB. Authmode defaults to APP. WEB needs the Verifier
        // returned after the URL from GetOAuthAuthorizationUrl has been used, so in web mode that
        // entry runs first. GrantType defaults to CODE and Api_Version has a declared default.
        // Operationname is salesforceAuth. After mapping out to data, the script writes
        // [OAuthServerUrl] into _connection._persist_OAuthServerUrl, so the server URL is kept on
        // the connection as well as returned in the pushed data item.
        salesforceCatalog.put("GETOAUTHACCESSTOKEN.RSB", script);
        // endregion

        // region 'GetOAuthAuthorizationUrl'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"\t  <rsb:info title=\"GetOAuthAuthorizationUrl\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps.\">" +
"    <input name=\"CallbackUrl\"          desc=\"The page to return the user after authorization is complete.\" />" +
"    <input name=\"Scope\"                desc=\"A space-separated scope of permissions you need the app to have access to. The available values are api, chatter_api, full, id, refresh_token, visualforce, web. For more details, refer to: http://help.salesforce.com/help/doc/en/remoteaccess_oauth_scopes.htm.\"/>" +
"    <input name=\"Grant_Type\"           desc=\"The type of authorization to be granted for your app. If this is set to code, the stored procedure will return an authorization URL containing the verifier code in a query string parameter, which you will need to submit back with the &rpgsp-getoauthaccesstoken; stored procedure. Implicit will cause the OAuth access token to be returned directly in the URL.\" values=\"Implicit,Code\"/>" +
"    <input name=\"State\"                desc=\"Any value that you wish to be sent with the callback.\"/>" +
"        <output name=\"Url\" desc=\"The authorization url.\"/>" +
"  </rsb:info>" +
"\t  <rsb:set attr=\"OperationName\" value=\"salesforceGetUserAuthorizationURL\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=\"data\"/>" +
"  </rsb:call> " +
" </rsb:script>";
        // Stored as GETOAUTHAUTHORIZATIONURL.RSB. Operationname salesforceGetUserAuthorizationURL
        // produces a single Url output, which is mapped from out to data and pushed. Per the
        // Grant_Type description, Code returns a URL whose query string carries the verifier that
        // GetOAuthAccessToken then takes, while Implicit returns the access token in the URL
        // itself.
        salesforceCatalog.put("GETOAUTHAUTHORIZATIONURL.RSB", script);
        // endregion

        // region 'GetUpdated'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetUpdated\" description=\"Retrieves the list of individual records that have been updated within the given timespan for the specified object.\">" +
"    <input name=\"ObjectType\"           description=\"Object type. The specified value must be a valid object for your organization.\"   required=\"true\" />" +
"    <input name=\"StartDate\"            description=\"Starting date/time (Coordinated Universal Time (UTC)-not local- timezone) of the timespan for which to retrieve the data. The API ignores the seconds portion of the specified dateTime value (for example, 12:30:15 is interpreted as 12:30:00 UTC).\"    required=\"true\"/>" +
"    <input name=\"EndDate\"              description=\"Ending date/time (Coordinated Universal Time (UTC)-not local- timezone) of the timespan for which to retrieve the data. The API ignores the seconds portion of the specified dateTime value (for example, 12:35:15 is interpreted as 12:35:00 UTC).\"   required=\"true\"/>" +
"    <output name=\"Id\"                  desc=\"ID of the updated records which satisfy the start and end dates specified in the getUpdated() call.\" />" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\"        value=\"salesforceGetUpdated\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"toout\">" +
"    <rsb:push item=\"toout\" />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETUPDATED.RSB. It takes the same three required inputs as GetDeleted, with
        // the same UTC, minute-precision reading of the dates. It sets operationname to
        // salesforceGetUpdated and declares only an Id output. The toout item is pushed unmapped.
        salesforceCatalog.put("GETUPDATED.RSB", script);
        // endregion

        // region 'GetUserInformation'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"GetUserInformation\" description=\"Retrieves personal information for the user associated with the current session.\">" +
"    <output name=\"AccessibilityMode\" desc=\"Available in API version 7.0 and later. Indicates whether user interface modifications for the visually impaired are on (true) or off (false). The modifications facilitate the use of screen readers, such as JAWS.\" />" +
"    <output name=\"CurrencySymbol\" desc=\"Currency symbol to use for displaying currency values. Applicable only when OrganizationMultiCurrency is false.\" />" +
"    <output name=\"OrganizationId\" desc=\"Id of the organization. Allows third-party tools to uniquely identify individual organizations in Salesforce, which is useful for retrieving billing or organization-wide setup information.\" />" +
"    <output name=\"OrganizationMultiCurrency\" desc=\"Indicates whether the user's organization uses multiple currencies (true) or not (false).\" />" +
"    <output name=\"OrganizationName\" desc=\"Name of the user's organization or company.\" />" +
"    <output name=\"OrgDefaultCurrencyIsoCode\" desc=\"Default currency ISO code. Applicable only when OrganizationMultiCurrency is false. When the logged-in user creates any objects that have a currency ISO code, the API uses this currency ISO code if it is not explicitly specified in the create() call.\" />" +
"    <output name=\"ProfileID\" desc=\"Id of the profile associated with the role currently assigned to the user.\" />" +
"    <output name=\"RoleID\" desc=\"Role Id of the role currently assigned to the user.\" />" +
"    <output name=\"ServerURL\" desc=\"The server URL of the Salesforce instance.\" />" +
"    <output name=\"SessionSecondsValid\" desc=\"Number of seconds remaining until the user's session expires.\" />" +
"    <output name=\"UserDefaultCurrencyIsoCode\" desc=\"Default currency ISO code. Applicable only when OrganizationMultiCurrency is true. When the logged-in user creates any objects that have a currency ISO code, the API uses this currency ISO code if it is not explicitly specified in the create() call.\" />" +
"    <output name=\"UserEmail\" desc=\"The user's email address.\" />" +
"    <output name=\"UserFullName\" desc=\"The user's full name.\" />" +
"    <output name=\"UserID\" desc=\"The user's Id.\" />" +
"    <output name=\"UserLanguage\" desc=\"User's language, which controls the language for labels displayed in an application. String is 2-5 characters long. The first two characters are always an ISO language code. For example, fr or en. If the value is further qualified by country, then the string also has an underscore (_) and another ISO country code, for example US or UK. For example, the string for the United States is en_US, and the string for French Canadian is fr_CA.\" />" +
"    <output name=\"UserLocale\" desc=\"User's locale, which controls the formatting of dates and choice of symbols for currency. The first two characters are always an ISO language code; for example, fr or en. If the value is further qualified by country, then the string also has an underscore (_) and another ISO country code; for example, US or UK. For example, the string for the United States is en_US, and the string for French Canadian is fr_CA.\" />" +
"    <output name=\"UserName\" desc=\"User's login name.\" />" +
"    <output name=\"UserTimeZone\" desc=\"User's time zone.\" />" +
"    <output name=\"UserType\" desc=\"Type of user license assigned to the Profile associated with the user.\" />" +
"    <output name=\"UserUISkin\" desc=\"Available in API version 7.0 and later. Returns the value Theme2 if the user is using the newer user interface theme of the online application, labeled Salesforce. Returns Theme1 if the user is using the older user interface theme, labeled Salesforce Classic. In the online application, this look and feel setting is configurable from Setup by clicking Customize | User Interface.\" />" +
"\t  </rsb:info>" +
"\t    <rsb:set attr=globalin.operationname        value=\"salesforceGetUserInfo\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" input=globalin output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=data />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as GETUSERINFORMATION.RSB. It declares no inputs. Only globalin.operationname is
        // set, to salesforceGetUserInfo, and globalin is passed as the call's input. The mapped
        // data item is pushed with the declared user and organization details, including
        // SessionSecondsValid, the seconds left before the session expires.
        salesforceCatalog.put("GETUSERINFORMATION.RSB", script);
        // endregion

        // region 'Merge'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"Merge\" description=\"Combines up to 3 records of the same type into 1 record.\">" +
"    <input name=\"ObjectType\"           description=\"Object type. The specified value must be a valid object for your organization.\"   required=\"true\" />" +
"    <input name=\"MasterRecordId\"      description=\"Must provide the ID of the object that other records will be merged into. Optionally, provide the fields to be updated and their values.\"    required=\"true\"/>" +
"    <input name=\"RecordToMergeIds\"     description=\"Minimum of one, maximum of two. The other record or records to be merged into the master record.\"   required=\"true\"/>" +
"                                           <output name=\"Id\"                  desc=\"ID of the master record, the record into which the other records were merged.\" />" +
"    <output name=\"Success\"             desc=\"Indicates whether the merge was successful (true) or not (false).\" />" +
"    <output name=\"Errors_statusCode\"   desc=\"If an error occurred during the merge() call, an array of one or more Error objects providing the error code and description.\" />" +
"    <output name=\"Errors_message\"      desc=\"If an error occurred during the merge() call, an array of one or more Error objects providing the error code and description.\" />" +
"    <output name=\"MergedRecordIds\"     desc=\"ID of the records that were merged into the master record. If successful, the values match mergeRequest.recordToMergeIds.\" />" +
"    <output name=\"UpdatedRelatedIds\"   desc=\"ID of all related records that were moved (reparented) as a result of the merge, and that are viewable by the user sending the merge call.\" />" +
"  </rsb:info>" +
"  <rsb:set attr=\"operationname\"        value=\"salesforceMerge\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"toout\">" +
"    <rsb:push item=\"toout\" />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as MERGE.RSB. ObjectType, MasterRecordId and RecordToMergeIds are required. Per
        // its description, the last holds one or two ids, so at most three records are combined
        // into one. Operationname salesforceMerge is set, and toout is pushed with the success
        // flag, the error fields, the merged ids and the reparented related ids.
        salesforceCatalog.put("MERGE.RSB", script);
        // endregion

        // region 'QueryBatch'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"QueryBatch\" description=\"Get data from Salesforce using query batch.\">" +
"        <input name=\"Query\"                    description=\"Bulk API query does not support the following SOQL: COUNT, ROLLUP, SUM, GROUP BY CUBE, OFFSET, Nested SOQL queries, Relationship fields. Also, Bulk API cannot access or query compound address or compound geolocation fields. Query parameter is required if job id and batch id are not specified. Columns name should be used instead of wildcard (*) because it is not supported. \"/>" +
"    <input name=\"JobId\"                    description=\"The id of the job. If this parameter is specified, batch id should be specified too.\"/>" +
"    <input name=\"BatchId\"                  description=\"The id of the batch. If this parameter is specified, job id should be specified too.\"/>" +
"    <input name=\"ChunkSize\"                description=\"Salesforce recommends that you enable chunking when querying tables with more than 10 million records or when a bulk query consistently times out. If chunksize is specified the query, result will be splited into multiple batches. Set the value equal to 0 to disable spliting the result into chunks. The maximum size of the chunk cannot be more than 250000\"      default=\"30000\"/>" +
"    <input name=\"ConcurrencyMode\"          description=\"The concurrency mode for the job. The valid values are Parallel or Serial. Parallel: Process batches in parallel mode which is the default value. Serial: Process batches in serial mode. Processing in parallel can cause database contention. When this is severe, the job may fail. If you experience this issue, submit the job with serial concurrency mode. This guarantees that batches are processed one at a time. Note that using this option may significantly increase the processing time for a job.\" values=\"Parallel,Serial\" default=\"Parallel\" />" +
"    <input name=\"SkipErrors\"               description=\"This boolean parameter indicates if the provider should skip failed batches and get results for completed batches.\"            value=\"true,false\"      default=\"false\"/>" +
"        <input name=\"Rows@Next\"                description=\"This is used to page through multiple pages of results and should not be set manually.\"/>" +
"    <output name=\"*\"                       desc=\"The Id of the batch.\"/>" +
" \t  </rsb:info>" +
"\t    <rsb:set attr=\"operationname\" value=\"salesforceadoQueryBatch\"/>" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"    <rsb:map from=\"out\" to=\"mappedout\" map=\"* = sf:*\"/>" +
"    <rsb:push item=\"mappedout\" />" +
"  </rsb:call>" +
"</rsb:script>";
        // Stored as QUERYBATCH.RSB. Per the input descriptions, either Query or JobId together
        // with BatchId identifies the data. ChunkSize defaults to 30000, 0 turns chunking off, and
        // the maximum is 250000, so a value of 100000 splits the results into multiple batches.
        // SkipErrors defaults to false, and Rows@Next carries paging state rather than being set
        // by hand. Unlike the other entries, its operationname carries the salesforceado prefix,
        // salesforceadoQueryBatch, and out is mapped to mappedout before the push.
        salesforceCatalog.put("QUERYBATCH.RSB", script);
        // endregion

        // region 'RefreshOAuthAccessToken'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"\t  <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth token or session id after the session has expired. Your OAuth application must have the refresh_token scope enabled.\">" +
"    <input name=\"OAuthRefreshToken\" desc=\"The refresh token returned when the OAuth Token was first created.\" required=\"true\"/>" +
"\\" +
"        <output name=\"Instance_Url\"       desc=\"Instance of Salesforce the OAuth token is valid for.\" />" +
"    <output name=\"OAuthAccessToken\"   desc=\"The OAuth token.\" />" +
"    <output name=\"Id\"                 desc=\"Id associated with the OAuth Token.\" />" +
"    <output name=\"Issued_At\"          desc=\"When the OAuth Token was issued.\" />" +
"    <output name=\"Signature\"          desc=\"Signature of the OAuth Token.\" />" +
"    <output name=\"ExpiresIn\"          desc='The remaining lifetime on the access token. A -1 denotes that it will not expire.'/>" +
"  </rsb:info>" +
"\t  <rsb:set attr=\"OperationName\" value=\"salesforceRefreshSession\"/>" +
"  <rsb:set attr=\"refresh_token\" value=\"[_input.OAuthRefreshToken | def('')]\" />" +
"  <rsb:call op=\"salesforceadoExecuteOperation\" output=\"out\">" +
"    <rsb:map from=\"out\" to=\"data\" map=\"* = sf:*\" />" +
"    <rsb:push item=\"data\"/>" +
"  </rsb:call> " +
" </rsb:script>";
        // Stored as REFRESHOAUTHACCESSTOKEN.RSB. OAuthRefreshToken is required and is copied into
        // refresh_token through the def formatter, which supplies a fallback so refresh_token is
        // still set when the input is absent. Operationname is salesforceRefreshSession. The
        // output is mapped from out to data and pushed with the new OAuthAccessToken, Instance_Url
        // and ExpiresIn, where -1 means the token does not expire. Per its description, the OAuth
        // app needs the refresh_token scope enabled.
        salesforceCatalog.put("REFRESHOAUTHACCESSTOKEN.RSB", script);
        // endregion

        // region 'UploadAttachment'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"Upload Attachment\" " +
"\tdescription=\"Uploads an attachment and associates it with an entity in Salesforce.\">" +
"      <input name=\"ObjectId#\" " +
"\t\t\tdescription=\"The Id of the object to associate the uploaded document with.\" required=\"true\" />" +
"     <input name=\"FullPath#\" " +
"\t\t\tdescription=\"The full path to the document to upload. If Base64Data is not specified, this input is required. Either specify this or FullPath/FolderPath for a single object and not both.\" />" +
"    <input name=\"Base64Data#\" " +
"\t\t\tdescription=\"A string of data that will be used as the full contents of the file. This must be base-64 encoded. Required if FullPath is not specified.\" />" +
"    <input name=\"FileName#\" " +
"\t\t\tdescription=\"The name you would like to give the attachment. If none is specified, the file name specified in the FullPath will be used. Required if Base64Data is specified.\"/>" +
"\t<input name=\"FolderPath#\" " +
"\t\t\tdescription=\"Used to batch upload every file inside a specified folder. Either specify this or FullPath for a single object and not both.\" />" +
"    \t<output name=\"Id\" desc=\"The Id of the uploaded attachment.\"/>" +
"  </rsb:info>" +
"    <rsb:call op=\"salesforceadoUploadAttachment\" output=\"out\">" +
"    <rsb:push item=out />" +
"  </rsb:call>" +
"  </rsb:script>";
        // Stored as UPLOADATTACHMENT.RSB. ObjectId# is required. Per the descriptions, the file
        // comes from FullPath#, from Base64Data# together with FileName#, or from every file under
        // FolderPath#, and FullPath and FolderPath are not given together. The body calls
        // salesforceadoUploadAttachment and pushes out, whose declared output is the new
        // attachment Id.
        salesforceCatalog.put("UPLOADATTACHMENT.RSB", script);
        // endregion

        // region 'UploadDocument'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"Upload Document\" " +
"\tdescription=\"Uploads a document in Salesforce.\">" +
"      <input name=\"FullPath#\"          " +
"\tdescription=\"The full path to the document to upload. If Base64Data is not specified, this input is required. Either specify this or FullPath/FolderPath for a single object and not both.\" />" +
"    <input name=\"Base64Data#\"        " +
"\tdescription=\"A string of data that will be used as the full contents of the file. This must be base-64 encoded. Required if FullPath is not specified.\" />" +
"    <input name=\"Name#\"              " +
"\tdescription=\"The name you would like to give the document. If none is specified, the file name specified in the FullPath will be used. Required if Base64Data is specified.\"/>" +
"\t<input name=\"FolderId#\"          " +
"\tdescription=\"Id of the Folder where the documents will be uploaded.\"       required=\"true\" />" +
"    <input name=\"FolderPath#\"        " +
"\tdescription=\"Used to batch upload every file inside a specified folder. Either specify this or FullPath for a single object and not both.\" />" +
"    <input name=\"Description#\"       " +
"\tdescription=\"Text description of the Document. Limit: 255 characters.\"  />" +
"        <output name=\"Id\"                desc=\"The Id of the uploaded attachment.\"/>" +
"  </rsb:info>" +
"    <rsb:call op=\"salesforceadoUploadDocument\" output=\"out\">" +
"    <rsb:push item=out />" +
"  </rsb:call>" +
"  </rsb:script>";
        // Stored as UPLOADDOCUMENT.RSB. It parallels UploadAttachment, but its required input is
        // FolderId#, the target folder, and the name input is Name# instead of FileName#.
        // Description# adds a text of up to 255 characters. The body calls
        // salesforceadoUploadDocument and pushes out with the uploaded document's Id.
        salesforceCatalog.put("UPLOADDOCUMENT.RSB", script);
        // endregion

        // region 'UploadJobDataV2'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
"  <rsb:info title=\"UploadJobDataV2\" description=\" Upload the CSV file to Salesforce.\">" +
"    <input name=\"ContentUrl\"               description=\"The URL to use for 'Upload Job Data' requests for this job. Only valid if the job is in Open state.\" required=\"true\" />" +
"    <input name=\"CSVFilePath\"              description=\"Specifies the path of your CSV File.\" required=\"true\" />" +
"      <output name=\"Uploaded\"                 description=\"Indicates that the job data was successfully received by Salesforce.\" />" +
"    </rsb:info>" +
"  <rsb:set attr=\"operationname\"  value=\"salesforceUploadJobDataV2\"/>" +
"   <rsb:call op=\"salesforceadoExecuteOperation\" out=\"toout\">" +
"      <rsb:push item=\"toout\" />" +
"    </rsb:call>" +
"</rsb:script>";
        // Stored as UPLOADJOBDATAV2.RSB. ContentUrl, taken from a CreateJobV2 result, and
        // CSVFilePath are both required, and per its description the URL is only valid while the
        // job is open. Operationname is salesforceUploadJobDataV2, and toout, carrying the
        // Uploaded flag, is pushed unmapped. Per the entry descriptions, the job then moves on
        // through CloseJobV2 with State UploadComplete, and JobRecordResultsV2 lists its processed
        // records.
        salesforceCatalog.put("UPLOADJOBDATAV2.RSB", script);
        // endregion

        //region 'SYS_ACTIVATELICENSE'

        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
                "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
                "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                "  </rsb:info>" +
                "  <rsb:push op=\"coreInstallLicense\"/>" +
                "</rsb:script>";

        // Stored as SYS_ACTIVATELICENSE.RSB and marked other:ishidden. ProductKey and FileLocation
        // are required. The body pushes the coreInstallLicense op, which SYS_INSTALLTRIALLICENSE
        // also pushes. In the script text, the two entries differ only in the inputs they declare.
        salesforceCatalog.put("SYS_ACTIVATELICENSE.RSB", script);
        //endregion

        //region 'SYS_CLEARMETADATACACHE'

        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
                "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
                "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
                "  </rsb:info>" +
                "  <rsb:push op=\"coreClearMetadataCache\"/>" +
                "</rsb:script>";

        // Stored as SYS_CLEARMETADATACACHE.RSB and marked hidden like the license entries.
        // CacheType picks among All, Tables, Views, TableColumns, Procedures and
        // ProcedureParameters, and Name narrows the clearing to one table or procedure; both
        // inputs are optional. The body is one push of coreClearMetadataCache, a core op rather
        // than a salesforceado one.
        salesforceCatalog.put("SYS_CLEARMETADATACACHE.RSB", script);
        // endregion

        //region 'SYS_INSTALLTRIALLICENSE'

        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
                "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
                "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
                "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
                "  </rsb:info>" +
                "  <rsb:push op=\"coreInstallLicense\"/>" +
                "</rsb:script>";

        // Stored as SYS_INSTALLTRIALLICENSE.RSB and marked hidden. Name, Email and FileLocation
        // are required. The body pushes the same coreInstallLicense op as SYS_ACTIVATELICENSE, and
        // FileLocation is the only input the two entries share.
        salesforceCatalog.put("SYS_INSTALLTRIALLICENSE.RSB", script);
        //endregion

        //region 'Sys_Extensions'
        script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
                "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
                "  </rsb:info>" +
                "</rsb:script>";
        // Stored as SYS_EXTENSIONCOLUMNS.RSD, which matches its title rather than the
        // Sys_Extensions region label, so callers must ask for that name. It is marked
        // other:isinternal and has no body. It only declares one string column, NextPageToken,
        // sized 255 and tagged other:extension api_call, described as the token of the next page
        // of data.
        salesforceCatalog.put("SYS_EXTENSIONCOLUMNS.RSD", script);
        // endregion

        // endregion
    }

    /**
     * Private, so instances come only from forProvider and getDefault, and each call to either
     * returns a new instance.
     */
    private ScriptCatalog() {
        // Starting with an empty table means scripts is never null. When forProvider gets an
        // unknown provider it leaves this table in place: getScript and hasScript then answer null
        // and false, and getScriptNames returns a zero-length array.
        this.scripts = new Hashtable<String, String>();
    }

    /**
     * Returns the script text stored under the given name, matched without regard to letter case,
     * or null when the name is null, empty or not present. The name must include the suffix:
     * "sys_tables.rsd" becomes SYS_TABLES.RSD and is found, while "sys_tables" becomes SYS_TABLES
     * and returns null.
     */
    public String getScript(String name) {
        // Null is the result for every miss, which hasScript relies on. A Hashtable rejects null
        // values, so a found entry is never null.
        String script = null;

        // Checking before toUpperCase keeps a null name from throwing and sends an empty name
        // straight to the null result.
        if (name != null && name.length() > 0) {
            // Upper-cases only the parameter. Every stored key is already upper case, which is
            // what makes the lookup ignore case.
            name = name.toUpperCase();
            // containsKey and get are two separate lookups on the same table. No method in this
            // class removes entries, so get finds the entry containsKey reported.
            if (scripts.containsKey(name)) {
                script = scripts.get(name);
            }
        }

        return script;
    }

    /**
     * True exactly when getScript finds text for the name, so the same rules apply: the suffix is
     * needed, case is ignored, and a null or empty name gives false.
     */
    public boolean hasScript(String name) {
        return getScript(name) != null;
    }

    /**
     * Lists every key of this instance's table: the upper-cased names with their .RSD or .RSB
     * suffix, such as SYS_TABLES.RSD. The order is the table's enumeration order, which Hashtable
     * does not define, so callers that need a stable order must sort. For an unknown provider it
     * returns an empty array rather than null.
     */
    public String[] getScriptNames() {
        String[] names = null;

        // The array is sized from size() and then filled from this enumeration. Both read the same
        // table, and no method here adds keys, so the number of keys enumerated matches the array
        // length.
        Enumeration e = scripts.keys();
        names = new String[scripts.size()];
        int count = 0;
        // Each key fills the next slot, so count ends equal to the array length.
        while (e.hasMoreElements()) {
            // The cast is needed because the enumeration is raw. Every key put in by the static
            // initializer is a String.
            names[count++] = (String)e.nextElement();
        }

        return names;
    }

    /**
     * Returns the catalog for Salesforce, the only provider the static initializer registers. It
     * just calls forProvider("Salesforce"), so the result shares that provider's table with every
     * other Salesforce catalog.
     */
    public static ScriptCatalog getDefault() throws ChannelException {
        return forProvider("Salesforce");
    }

    /**
     * Returns a new catalog for the named provider, matched without regard to case. A known
     * provider gets the shared table from catalogs, and any other name gets a catalog whose table
     * stays empty. A null provider throws NullPointerException at the toUpperCase call.
     */
    public static ScriptCatalog forProvider(String provider) throws ChannelException {
        // Upper-cased to match the keys in catalogs, so "salesforce" and "SALESFORCE" both map to
        // the Salesforce table.
        provider = provider.toUpperCase();

        ScriptCatalog catalog = new ScriptCatalog();
        // The shared table is assigned, not copied, so all catalogs for one provider hold the same
        // Hashtable, and the empty table from the constructor is dropped.
        if (catalogs.containsKey(provider))
            catalog.scripts = catalogs.get(provider);

        // Never null: a miss on the provider shows only as an empty script table.
        return catalog;
    }

}
