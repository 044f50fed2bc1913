package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in service's in-memory org (part of the stand-in, see StandInService): schema and rows
 * loaded from the plain data file (stubs/org.txt describes its format).
 */
final class Org {

	static final class Field {
		String name, type;
		int length;
		boolean nameField, required, readonly;
		List<String> refTo = new ArrayList<>();
		String rel, child;
		List<String> picklist = new ArrayList<>();

		String soapType() {
			switch (type) {
			case "id": case "reference": return "tns:ID";
			case "boolean": return "xsd:boolean";
			case "int": return "xsd:int";
			case "double": case "currency": case "percent": return "xsd:double";
			case "date": return "xsd:date";
			case "datetime": return "xsd:dateTime";
			case "base64": return "xsd:base64Binary";
			default: return "xsd:string";
			}
		}

		boolean numeric() {
			return type.equals("int") || type.equals("double") || type.equals("currency") || type.equals("percent");
		}
	}

	static final class SObject {
		String name, label, plural;
		final Map<String, Field> fields = new LinkedHashMap<>(); // lower-cased name -> field
		final List<Map<String, String>> rows = new ArrayList<>(); // lower-cased field name -> value
		final List<String[]> children = new ArrayList<>(); // {relationshipName, childObject, field}
		final Map<String, Field> hidden = new LinkedHashMap<>(); // fields no profile may read yet (Metadata API)
		String prefix; // the key prefix of its ids

		Field field(String n) {
			return fields.get(n.toLowerCase());
		}

		Field relationship(String rel) {
			for (Field f : fields.values()) {
				if (rel.equalsIgnoreCase(f.rel)) return f;
			}
			return null;
		}

		boolean custom() {
			return name.endsWith("__c");
		}
	}

	String orgId, orgName, currency;
	long sessionSeconds;
	String username, password, token;
	String clientId, clientSecret, idpUser, idpPassword;
	final Map<String, SObject> objects = new LinkedHashMap<>();
	final Map<String, Map<String, String>> byId = new HashMap<>();
	final Map<String, SObject> typeOfId = new HashMap<>();
	final List<String[]> deleted = new ArrayList<>(); // {id, object, date}: the rows deleted, for getDeleted
	final Map<String, String[]> reports = new HashMap<>(); // report id -> {id, name, object, fields}
	private int ids;

	SObject object(String name) {
		return objects.get(name.toLowerCase());
	}

	static Org load(Path file) throws IOException {
		Org org = new Org();
		SObject cur = null;
		String[] header = null;
		boolean expectHeader = false;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				header = null;
				continue;
			}
			String[] t = line.trim().split("\\s+");
			if (expectHeader) {
				header = line.split("\\|");
				expectHeader = false;
			} else if (header != null) {
				String[] v = line.split("\\|", -1);
				Map<String, String> row = new HashMap<>();
				for (int i = 0; i < header.length && i < v.length; i++) {
					if (!v[i].isEmpty()) row.put(header[i].toLowerCase(), v[i]);
				}
				cur.rows.add(row);
				org.byId.put(row.get("id"), row);
				if (cur.prefix == null) cur.prefix = row.get("id").substring(0, 3);
				org.typeOfId.put(row.get("id"), cur);
			} else if (t[0].equals("org")) {
				org.orgId = t[1];
				org.sessionSeconds = Long.parseLong(t[2]);
				org.currency = t.length > 3 ? t[3] : "USD";
				org.orgName = t.length > 4 ? line.trim().split("\\s+", 5)[4] : org.orgId;
			} else if (t[0].equals("login")) {
				org.username = t[1];
				org.password = t[2];
				org.token = t[3];
			} else if (t[0].equals("oauth")) {
				org.clientId = t[1];
				org.clientSecret = t[2];
			} else if (t[0].equals("report")) {
				org.reports.put(t[1], Arrays.copyOfRange(t, 1, 5));
			} else if (t[0].equals("sso")) {
				org.idpUser = t[1];
				org.idpPassword = t[2];
			} else if (t[0].equals("object")) {
				cur = new SObject();
				cur.name = t[1];
				cur.label = t[2];
				cur.plural = t[3];
				org.objects.put(cur.name.toLowerCase(), cur);
			} else if (t[0].equals("field")) {
				Field f = new Field();
				f.name = t[1];
				f.type = t[2];
				for (int i = 3; i < t.length; i++) {
					String a = t[i];
					if (a.matches("\\d+")) f.length = Integer.parseInt(a);
					else if (a.equals("name")) f.nameField = true;
					else if (a.equals("required")) f.required = true;
					else if (a.equals("readonly")) f.readonly = true;
					else if (a.startsWith("ref=")) f.refTo = Arrays.asList(a.substring(4).split(","));
					else if (a.startsWith("rel=")) f.rel = a.substring(4);
					else if (a.startsWith("child=")) f.child = a.substring(6);
					else if (a.startsWith("values=")) {
						f.picklist = Arrays.asList(line.substring(line.indexOf("values=") + 7).split(";"));
						break;
					}
				}
				cur.fields.put(f.name.toLowerCase(), f);
			} else if (t[0].equals("rows")) {
				expectHeader = true;
			} else {
				throw new IOException("Unknown line in " + file + ": " + line);
			}
		}
		return org.link();
	}

	private Org link() {
		for (SObject o : objects.values()) {
			for (Field f : o.fields.values()) {
				if (f.child == null) continue;
				for (String target : f.refTo) {
					object(target).children.add(new String[] { f.child, o.name, f.name });
				}
			}
		}
		return this;
	}

	String userId() {
		for (Map<String, String> u : object("User").rows) {
			if (username.equalsIgnoreCase(u.get("username"))) return u.get("id");
		}
		return null;
	}

	/**
	 * Writes values (field name -> value, null clears it) to the row of the object with the id, or
	 * to a new row when id is null, as the service checks them; returns the row's id. Faults:
	 * INVALID_FIELD, INVALID_FIELD_FOR_INSERT_UPDATE, INVALID_TYPE_ON_FIELD_IN_RECORD,
	 * STRING_TOO_LONG, INVALID_OR_NULL_FOR_RESTRICTED_PICKLIST, INVALID_CROSS_REFERENCE_KEY, REQUIRED_FIELD_MISSING, ENTITY_IS_DELETED.
	 */
	synchronized String write(SObject o, String id, Map<String, String> values) {
		Map<String, String> old = id == null ? new HashMap<>() : byId.get(id);
		if (old == null || id != null && typeOfId.get(id) != o) throw new Soql.Fault("ENTITY_IS_DELETED", "entity is deleted");
		Map<String, String> row = new HashMap<>(old);
		for (Map.Entry<String, String> e : values.entrySet()) {
			Field f = o.field(e.getKey());
			String v = e.getValue();
			if (f == null) throw new Soql.Fault("INVALID_FIELD", "No such column '" + e.getKey() + "' on sobject of type " + o.name);
			if (f.readonly) throw new Soql.Fault("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name
					+ ". Please check the security settings of this field and verify that it is read/write for your profile or permission set.");
			try {
				if (v != null && f.numeric()) v = f.type.equals("int") ? String.valueOf(Integer.parseInt(v.trim())) : String.valueOf(Double.parseDouble(v.trim()));
				if (v != null && f.type.equals("date")) v = java.time.LocalDate.parse(v.trim().substring(0, Math.min(10, v.trim().length()))).toString();
				if (v != null && f.type.equals("boolean") && !v.matches("(?i)true|false|1|0")) throw new IllegalArgumentException();
				if (v != null && f.type.equals("boolean")) v = String.valueOf(v.equalsIgnoreCase("true") || v.equals("1"));
			} catch (RuntimeException bad) {
				throw new Soql.Fault("INVALID_TYPE_ON_FIELD_IN_RECORD", label(f.name) + ": value not of required type: " + v);
			}
			if (v != null && f.length > 0 && v.length() > f.length && !f.type.equals("id")) {
				throw new Soql.Fault("STRING_TOO_LONG", label(f.name) + ": data value too large: " + v + " (max length=" + f.length + ")");
			}
			if (v != null && !f.picklist.isEmpty() && !f.picklist.contains(v)) {
				throw new Soql.Fault("INVALID_OR_NULL_FOR_RESTRICTED_PICKLIST", f.name + ": bad value for restricted picklist field: " + v);
			}
			if (v != null && !f.refTo.isEmpty() && (typeOfId.get(v) == null || !f.refTo.contains(typeOfId.get(v).name))) {
				throw new Soql.Fault("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id");
			}
			if (v == null) row.remove(f.name.toLowerCase());
			else row.put(f.name.toLowerCase(), v);
		}
		List<String> missing = complete(o, row, id == null, userId());
		if (!missing.isEmpty()) throw new Soql.Fault("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing);
		if (id == null) {
			id = newId(o);
			row.put("id", id);
			o.rows.add(old);
			byId.put(id, old);
			typeOfId.put(id, o);
		}
		old.clear();
		old.putAll(row);
		return id;
	}

	/**
	 * Completes a row about to be written, as the service does for every write (a SOAP call's or a
	 * Bulk job's): a new row's owner is the user, a person's Name is made of its first and last
	 * names, the dates of change are now; returns the required fields the row still lacks.
	 */
	List<String> complete(SObject o, Map<String, String> row, boolean insert, String user) {
		String now = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
		if (insert && o.field("OwnerId") != null) row.putIfAbsent("ownerid", user);
		if (o.field("BodyLength") != null && row.get("body") != null) row.put("bodylength", String.valueOf(java.util.Base64.getMimeDecoder().decode(row.get("body")).length));
		if (o.field("Name") != null && o.field("Name").readonly && o.field("LastName") != null) {
			row.put("name", ((row.get("firstname") == null ? "" : row.get("firstname") + " ") + row.getOrDefault("lastname", "")).trim());
		}
		List<String> missing = new ArrayList<>();
		for (Field f : o.fields.values()) {
			if (f.required && !f.readonly && row.get(f.name.toLowerCase()) == null) missing.add(f.name);
			if (f.type.equals("datetime") && f.readonly && (f.name.equals("LastModifiedDate") || insert && f.name.equals("CreatedDate"))) {
				row.put(f.name.toLowerCase(), now);
			}
		}
		return missing;
	}

	/** A new row's id: the object's key prefix, the org's part and a number counted over the whole org. */
	synchronized String newId(SObject o) {
		if (o.prefix == null) o.prefix = "a0" + Integer.toString(objects.size(), 36);
		return o.prefix + "5g0000NEW" + String.format("%04d", ++ids) + "AA";
	}

	/** Deletes the row of the object with the id (ENTITY_IS_DELETED when there is none), recorded for getDeleted. */
	synchronized void delete(SObject o, String id) {
		Map<String, String> row = id == null ? null : byId.get(id);
		if (row == null || typeOfId.get(id) != o) throw new Soql.Fault("ENTITY_IS_DELETED", "entity is deleted");
		o.rows.remove(row);
		byId.remove(id);
		typeOfId.remove(id);
		deleted.add(new String[] { id, o.name, java.time.Instant.now().toString().replaceAll("\\.\\d+Z$", ".000Z") });
	}

	static String label(String name) {
		return name.replaceAll("__c$", "").replaceAll("([a-z])([A-Z])", "$1 $2").replace('_', ' ');
	}
}
