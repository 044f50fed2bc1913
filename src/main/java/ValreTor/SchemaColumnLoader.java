/*
 * Produces one schema row per column of a single remote object and pushes the rows through the
 * OperationContext given to init. init reads the table and column names, then runs up to two
 * nested operations with this object as the callback. The first is an optional table listing that
 * maps a display name to its internal name; the second is a describe operation whose fields arrive
 * through addField. The flags inDisplayNameLookup and useBulkApi switch what addField does with
 * each call, so init must set and clear them in order around those invocations. With bulk mode on,
 * fields are buffered and replayed after the describe, once the compound fields are known.
 */
package ValreTor;

import java.util.ArrayList;
import java.util.Hashtable;

public class SchemaColumnLoader extends SalesforceOperation implements
        OperationCallback, Operation {

    private OperationContext provider;

    private String tableName = "";

    /**
     * Fields buffered while useBulkApi is true; init replays them once the describe operation has
     * finished.
     */
    private ArrayList<Properties2> fields = new ArrayList<Properties2>();

    /**
     * Used as a set: the keys are the compound field names reported by buffered fields, and the
     * values are empty strings.
     */
    private Hashtable compoundFields = new Hashtable();

    private Boolean useBulkApi = false;

    private Boolean useDisplayNames = false;

    /**
     * True only while init runs the table listing, so that addField treats incoming fields as
     * table entries rather than as columns.
     */
    private Boolean inDisplayNameLookup = false;


    @Override
    public String getNamePrefix() {
        return "";
    }

    @Override
    public void init(OperationContext prov) throws JsonException {
        provider = prov;

        initialize(prov);

        tableName = prov.getAttribute("tableName");
        // Lower-cased so that the comparison with the literal "site" in addField matches
        // regardless of input case; a missing attribute stays null.
        tableName = tableName != null ? tableName.toLowerCase() : tableName;
        String columnName = prov.getAttribute("ColumnName");

        properties.set("objectname", tableName);
        properties.set("fieldname", columnName);

        // Whether to collect the fields first and filter compound fields afterwards.
        useBulkApi = JsonUtil.toBoolean(connection.getProperty("usebulkapi"), false);

        // Check whether to use display names.
        useDisplayNames = JsonUtil.toBoolean(connection.getProperty("usedisplaynames"), false);
        // The table listing runs before the describe. When a listed entry's tablename matches the
        // requested name, addField swaps objectname to the internal name, which the describe call
        // then uses.
        if (useDisplayNames) {
            inDisplayNameLookup = true;
            prov.invoke(new TableListing(), properties, this, prov.getOutput());
            inDisplayNameLookup = false;
        }

        // Load table details
        prov.invoke(new DescribeObjectOperation(), properties, this, prov
                .getOutput());

        // Setup Pseudo Columns
        String ps = connection.getProperty("pseudocolumns");
        // Only the exact value "*=*" adds the two pseudo columns. Each one is built by setting its
        // outputs and then emitting the row with pushRow.
        if (ps != null && ps.equals("*=*")) {
            // SOQL
            prov.setOutput("ColumnName", "SOQL");
            prov.setOutput("IsKey", "false");
            prov.setOutput("IsNullable", "true");
            prov.setOutput("ColumnSize", "2000");
            prov.setOutput("NumericScale", "0");
            prov.setOutput("DataTypeName", "String");
            prov.setOutput("IsPseudoColumn", "true");
            prov.setOutput("IsReadOnly", "false");
            prov
                    .setOutput("Description",
                            "Specifies the SOQL query to execute against the Salesforce servers. If this pseudo column is set from the WHERE clause it will take precedence over the original query.");
            prov.pushRow("SOQL", "SOQL");

            // ExternalIdColumn
            prov.setOutput("ColumnName", "ExternalIdColumn");
            prov.setOutput("IsKey", "false");
            prov.setOutput("IsNullable", "true");
            prov.setOutput("ColumnSize", "2000");
            prov.setOutput("NumericScale", "0");
            prov.setOutput("DataTypeName", "String");
            prov.setOutput("IsPseudoColumn", "true");
            prov.setOutput("IsReadOnly", "false");
            prov
                    .setOutput("Description",
                            "Specifies the external Id column to use if performing an insert. If this value is specified, upsert will be used when the INSERT command is called.");
            prov.pushRow("ExternalIdColumn", "ExternalIdColumn");
        }

        // The flag is cleared before the replay so that the replayed addField calls emit rows
        // instead of buffering the fields again.
        if (useBulkApi) {
            useBulkApi = false;
            for (Properties2 field : fields) {
                // A field is skipped only when another field named it as its compound field and
                // its own type is address or location. For example, a BillingAddress field of type
                // address is dropped if some field's compoundFieldName is BillingAddress, while
                // its component fields are kept.
                if (compoundFields.containsKey(field.get("name"))) {
                    if (JsonUtil.defaultIfNull(field.get("type"), "").equals("address")
                            || JsonUtil.defaultIfNull(field.get("type"), "").equals("location")) {
                        continue;
                    }
                }
                addField(field);
            }
        }
    }

    @Override
    public void addField(Properties2 field) throws JsonException {
        // During the display-name lookup, each field is a listed table. A case-insensitive match
        // of its tablename against the current objectname replaces both tableName and objectname
        // with the lower-cased internal name.
        if (inDisplayNameLookup) {
            if (JsonUtil.equalsIgnoreCase(properties.get("objectname"), field.get("tablename"))) {
                tableName = field.get("internal");
                tableName = tableName != null
                        ? tableName.toLowerCase()
                        : tableName;
                properties.set("objectname", tableName);
            }
        }
        else {
            // In bulk mode the field is only recorded; no row is emitted until init replays the
            // buffer.
            if (useBulkApi) {
                if (!JsonUtil.isNullOrEmpty(field.get("compoundFieldName"))) {
                    compoundFields.put(field.get("compoundFieldName"), "");
                }
                fields.add(field);
                return;
            }

            // The outputs set below accumulate on the current row, which the pushRow at the end of
            // this method emits under the field's name.
            provider.getCurrentRow().reset((String) null);

            provider.setOutput("relationshipnames", field.get(
                    "relationshipnames"));

            provider.setOutput("childtableRelatedFields", field.get(
                    "childtableRelatedFields"));

            provider.setOutput("childtables", field.get("childtables"));
            String name = field.get("name");
            // A column named ID, in any case, is marked as key, indexed and unique. Every other
            // column is marked non-key, though isindexed and isunique may still be set further
            // down.
            if (name.equalsIgnoreCase("ID")) {
                provider.setOutput("iskey", "true");
                provider.setOutput("isindexed", "true");
                provider.setOutput("isunique", "true");
            }
            else {
                provider.setOutput("iskey", "false");
            }

            // With display names on, the column is exposed under its label, while the internal
            // output keeps the field's own name.
            if (useDisplayNames) {
                provider.setOutput("columnname", field
                        .get("label"));
            }
            else {
                provider.setOutput("columnname", name);
            }

            String ref = "";
            // Joins every referenceto entry with commas: ["Account"] gives "Account", and
            // ["Account","User"] gives "Account,User".
            int refCount = field.getCount("referenceto");
            for (int ii = 0; ii < refCount; ii += 1) {
                if (ii > 0) {
                    ref = ref + ",";
                }
                ref += field.getAt("referenceto",
                        ii);
            }

            provider.setOutput("referenceto", ref);
            // A single referenced table becomes a foreign-key reference such as "[Account].[Id]".
            // With zero targets or several targets, references is left empty.
            if (ref.length() > 0 && ref.indexOf(",") == -1) {
                ref = '[' + ref + "].[Id]";
                provider.setOutput("references", ref);
            }
            else {
                provider.setOutput("references", "");
            }

            String relationshipName = field.get(
                    "relationshipname");
            if (relationshipName == null) {
                relationshipName = "";
            }

            provider.setOutput("namepointing", field
                    .get("namepointing"));
            boolean namePointing = JsonUtil.toBoolean(field.get(
                    "namepointing"), false);
            boolean polymorphicForeignKey = JsonUtil.toBoolean(field.get(
                    "polymorphicForeignKey"), false);
            // The condition holds when exactly one of namepointing and polymorphicForeignKey is
            // true.
            if ((namePointing && !polymorphicForeignKey)
                    || (!namePointing && polymorphicForeignKey)) {
                // FolderId is exempt and keeps its relationship name even when it references
                // several tables.
                if (!JsonUtil.isNullOrEmpty(relationshipName) && ref.indexOf(',') > -1
                        && !name.equals("FolderId")) {
                    // Several referenced tables: the relationship name is dropped.
                    relationshipName = "";
                }
            }
            provider.setOutput("relationshipName", relationshipName);

            String soapType = field.get("soaptype");

            String type = field.get("type");
            // Address fields stop here without pushRow, so no schema row is emitted for them, even
            // though several outputs have already been set on the current row.
            if (type.equalsIgnoreCase("address")) {
                return;
            }

            provider.setOutput("sf_type", type);
            provider.setOutput("int_DSType", soapType);
            // Scale defaults to 0 and is overwritten only by the double and int branches and by
            // the site special case below.
            provider.setOutput("numericscale", "0");

            int pickListCount = field.getCount("picklistvalues_value");
            // Picklist entries are written as indexed outputs; position j of each of the four
            // lists describes the same picklist value.
            for (int j = 0; j < pickListCount; j++) {
                provider.setOutputAt("picklist_isactive", field
                        .getAt("picklistvalues_active", j), j);
                provider.setOutputAt("picklist_isdefault", field
                        .getAt("picklistvalues_defaultvalue", j), j);
                provider.setOutputAt("picklist_label", field
                        .getAt("picklistvalues_label", j), j);
                provider.setOutputAt("picklist_value", field.getAt(
                        "picklistvalues_value", j), j);
            }

            // Mask Type and Column Size
            String mask = field.get("masktype");
            // Without a length or without a mask type, the length is passed through as is, which
            // may be null.
            if (JsonUtil.isNullOrEmpty(field.get("length"))
                    || JsonUtil.isNullOrEmpty(mask)) {
                provider.setOutput("columnsize", field.get("length"));
            }
            else {
                // Masked fields get a minimum size. For example, an ssn mask with length 9 is
                // widened to 11 and creditCard with 16 is widened to 19, while larger lengths are
                // kept. A length that cannot be parsed becomes 2000.
                int len = JsonUtil.toInt(field.get("length"),
                        2000);
                if ((mask.equals("ssn") || mask.equals("sin")) && len < 11) {
                    len = 11;
                }
                else if (mask.equals("creditCard") && len < 19) {
                    len = 19;
                }
                else if (mask.equals("nino") && len < 13) {
                    len = 13;
                }
                provider.setOutput("columnsize", "" + len);
            }

            // The SOAP type decides the data type and may override the column size set above.
            // xsd:double takes the size from precision and xsd:int from digits; for the other
            // types a length of "0" is replaced by a fixed size.
            String length = field.get("length");
            if (soapType.equalsIgnoreCase("xsd:double")) {
                provider.setOutput("DataTypeName", "double");
                provider.setOutput("datatype", "double");
                provider.setOutput("columnsize", field.get("precision"));
                provider.setOutput("numericscale", getScale(field));
                if ("currency".equals(type)) {
                    provider.setOutput("other:iscurrency", "true");
                }
            }
            else if (soapType.equalsIgnoreCase("xsd:boolean")) {
                provider.setOutput("DataTypeName", "boolean");
                provider.setOutput("datatype", "boolean");
                if ("0".equals(length)) {
                    provider.setOutput("columnsize", "1");
                }
            }
            else if (soapType.equalsIgnoreCase("xsd:int")) {
                provider.setOutput("DataTypeName", "int");
                provider.setOutput("datatype", "int");
                provider.setOutput("columnsize", field.get("digits"));
                provider.setOutput("numericscale", field.get("scale"));
            }
            else if (soapType.equalsIgnoreCase("xsd:date")) {
                provider.setOutput("DataTypeName", "date");
                provider.setOutput("datatype", "date");
                if ("0".equals(length)) {
                    provider.setOutput("columnsize", "8");
                }
            }
            else if (soapType.equalsIgnoreCase("xsd:datetime")) {
                provider.setOutput("DataTypeName", "datetime");
                provider.setOutput("datatype", "datetime");
                if ("0".equals(length)) {
                    provider.setOutput("columnsize", "16");
                }
            }
            else {
                provider.setOutput("DataTypeName", "string");
                provider.setOutput("datatype", "string");
                if ("0".equals(length)) {
                    provider.setOutput("columnsize", "65535");
                }
            }

            String updateable = field.get("updateable");
            String nillable = field.get("nillable");
            String createable = field.get("createable");
            // A field is writable if it can be either updated or created. Only when neither flag
            // is "true" (in any case) is it marked read-only.
            if (updateable != null && updateable.equalsIgnoreCase("true")) {
                provider.setOutput("isreadonly", "false");
            }
            else if (createable != null && createable.equalsIgnoreCase("true")) {
                provider.setOutput("isreadonly", "false");
            }
            else {
                provider.setOutput("isreadonly", "true");
            }

            // Outputs "true" or "false"; a missing defaultedOnCreate value counts as false.
            provider.setOutput("isdbgenerated", "" + JsonUtil.toBoolean(field
                    .get("defaultedOnCreate"), false));

            if (nillable != null && nillable.equalsIgnoreCase("true")) {
                provider.setOutput("isnullable", "true");
            }
            else {
                provider.setOutput("isnullable", "false");
            }

            String getLabelOnly = connection.getProperty("GetLabelOnly");
            String descr = "";
            // When GetLabelOnly is true (in any case), the description is the bare label instead
            // of the localized sentence.
            if (getLabelOnly != null && getLabelOnly.toLowerCase().equals("true")) {
                descr = field.get("label");
            }
            else {
                descr = Localizer
                        .localize(
                                "Label {0} corresponds to this field.",
                                new Object[] {field.get("label")});
            }
            provider.setOutput("description", descr);
            provider.setOutput("label", field.get("label"));
            provider.setOutput("internal", name);
            provider.setOutput("other:isgroupable", field
                    .get("groupable"));
            provider.setOutput("other:filterable", field
                    .get("filterable"));

            // Special case columns on a table!
            if ((tableName.equals("site"))
                    && ((name.toLowerCase().equals("dailybandwidthused")) || (name
                            .toLowerCase().equals("dailyrequesttimeused")))) {
                // These two site columns are forced to double with size 10 and scale 2, replacing
                // whatever the SOAP type branch set.
                provider.setOutput("DataTypeName", "double");
                provider.setOutput("datatype", "double");
                provider.setOutput("columnsize", "10");
                provider.setOutput("numericscale", "2");
            }

            // Name, unique and auto-number fields are all marked indexed, but only unique fields
            // are also marked unique.
            if (JsonUtil.toBoolean(field.get("nameField"), false)
                    || JsonUtil.toBoolean(field.get("unique"), false)
                    || JsonUtil.toBoolean(field.get("autoNumber"), false)) {
                if (JsonUtil.toBoolean(field.get("unique"), false)) {
                    provider.setOutput("isunique", "true");
                }
                provider.setOutput("isindexed", "true");
            }

            // Uses the field's own name for both arguments, even when columnname holds the label.
            provider.pushRow(name, name);
        }
    }

    /**
     * Used only for xsd:double columns. When the highScaleNumber flag is not set and the scale is
     * missing, this returns null.
     */
    private static String getScale(Properties2 field)
            throws JsonException {
        String scale = field.get("scale");

        // High scale numbers get a fixed scale of 8.
        if (JsonUtil.toBoolean(field.get("highScaleNumber"), false)) {
            scale = "8";
        }

        return scale;
    }

}
