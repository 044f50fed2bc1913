package standin;

import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The stand-in service's Metadata API (part of the stand-in, see StandInService): the SOAP calls
 * createMetadata (CustomObject, CustomField), updateMetadata (a Profile's field permissions) and
 * deleteMetadata (CustomObject, CustomField) at the login's metadataServerUrl, changing the org's
 * schema. As in the service, a field made through this API is read by no profile until a profile
 * grants it.
 */
final class Metadata {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final Map<String, String> TYPES = Map.ofEntries(Map.entry("Text", "string"), Map.entry("Number", "double"), Map.entry("Checkbox", "boolean"),
			Map.entry("Date", "date"), Map.entry("DateTime", "datetime"), Map.entry("Time", "time"), Map.entry("LongTextArea", "textarea"),
			Map.entry("TextArea", "textarea"), Map.entry("Email", "email"), Map.entry("Phone", "phone"), Map.entry("Url", "url"),
			Map.entry("Currency", "currency"), Map.entry("Percent", "percent"), Map.entry("Picklist", "picklist"));

	private final Org org;

	private Metadata(Org org) {
		this.org = org;
	}

	static void register(StandInService service) {
		Metadata m = new Metadata(service.org);
		for (String call : new String[] { "createMetadata", "updateMetadata", "deleteMetadata" }) {
			service.methods.put(call, (rq, c) -> {
				if (!service.validSession(StandInService.text(c.header, "sessionId"))) {
					throw new StandInService.Fault("INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session");
				}
				return m.call(call, rq);
			});
		}
	}

	/** One result element a component, in order: its full name, success and the error's code and message. */
	private String call(String call, Element rq) {
		StringBuilder sb = new StringBuilder();
		String deleteType = call.equals("deleteMetadata") ? value(rq, "type") : null;
		for (Node n = rq.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(call.equals("deleteMetadata") ? "fullNames" : "metadata").equals(n.getLocalName())) continue;
			Element e = (Element) n;
			String type = call.equals("deleteMetadata") ? String.valueOf(deleteType) : e.getAttributeNS(XSI, "type").replaceAll(".*:", "");
			String name = (call.equals("deleteMetadata") ? e.getTextContent() : String.valueOf(value(e, "fullName"))).trim(), error = null;
			try {
				synchronized (org) {
					if (call.equals("deleteMetadata")) delete(type, name);
					else if (type.equals("CustomObject") && call.equals("createMetadata")) createObject(e, name);
					else if (type.equals("CustomField") && call.equals("createMetadata")) createField(e, name);
					else if (type.equals("Profile") && call.equals("updateMetadata")) grant(e);
					else throw new Soql.Fault("INVALID_TYPE", "Cannot " + call.replace("Metadata", "") + " metadata of type " + type);
				}
			} catch (Soql.Fault f) {
				error = "<errors><message>" + Soql.esc(f.getMessage().substring(f.getMessage().indexOf(": ") + 2)) + "</message><statusCode>" + f.code
						+ "</statusCode></errors>";
			}
			sb.append("<result>").append(error == null ? "" : error).append("<fullName>").append(Soql.esc(name)).append("</fullName><success>")
					.append(error == null).append("</success></result>");
		}
		return sb.toString();
	}

	/** The text of the element's own child, or null. */
	private static String value(Element e, String name) {
		Element c = StandInService.child(e, name);
		return c == null ? null : c.getTextContent();
	}

	private static Org.Field field(String name, String type, int length) {
		Org.Field f = new Org.Field();
		f.name = name;
		f.type = type;
		f.length = length;
		return f;
	}

	private void createObject(Element e, String name) {
		if (!name.endsWith("__c")) throw new Soql.Fault("FIELD_INTEGRITY_EXCEPTION", "The name of a custom object must end with __c: " + name);
		if (org.object(name) != null) throw new Soql.Fault("DUPLICATE_DEVELOPER_NAME", "There is already a CustomObject named " + name);
		Org.SObject o = new Org.SObject();
		o.name = name;
		o.label = value(e, "label") != null ? value(e, "label") : Org.label(name);
		o.plural = value(e, "pluralLabel") != null ? value(e, "pluralLabel") : o.label + "s";
		o.prefix = "a0" + Integer.toString(org.objects.size(), 36);
		Element nameField = StandInService.child(e, "nameField");
		Org.Field[] fields = { field("Id", "id", 18), field("Name", "string", 80), field("OwnerId", "reference", 18), field("CreatedDate", "datetime", 0),
				field("LastModifiedDate", "datetime", 0) };
		fields[0].readonly = fields[3].readonly = fields[4].readonly = fields[1].nameField = fields[2].required = true;
		fields[1].readonly = "AutoNumber".equals(value(nameField, "type"));
		fields[1].required = !fields[1].readonly;
		fields[2].refTo = java.util.List.of("User");
		fields[2].rel = "Owner";
		for (Org.Field f : fields) o.fields.put(f.name.toLowerCase(), f);
		org.objects.put(name.toLowerCase(), o);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("fields".equals(n.getLocalName())) createField((Element) n, name + "." + value((Element) n, "fullName"));
		}
	}

	private void createField(Element e, String fullName) {
		String[] name = fullName.split("\\.");
		Org.SObject o = name.length == 2 ? org.object(name[0]) : null;
		if (o == null) throw new Soql.Fault("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no CustomObject named " + name[0] + " found");
		if (!name[1].endsWith("__c")) throw new Soql.Fault("FIELD_INTEGRITY_EXCEPTION", "The name of a custom field must end with __c: " + name[1]);
		if (o.field(name[1]) != null || o.hidden.containsKey(name[1].toLowerCase())) {
			throw new Soql.Fault("DUPLICATE_DEVELOPER_NAME", "There is already a field named " + name[1] + " on " + o.name);
		}
		String type = TYPES.get(String.valueOf(value(e, "type")));
		if (type == null) throw new Soql.Fault("FIELD_INTEGRITY_EXCEPTION", "Unknown field type: " + value(e, "type"));
		for (String n : new String[] { "length", "precision", "scale" }) {
			if (value(e, n) != null && !value(e, n).trim().matches("\\d+")) throw new Soql.Fault("FIELD_INTEGRITY_EXCEPTION", n + " is not an integer: " + value(e, n));
		}
		String length = value(e, "length");
		Org.Field f = field(name[1], type, length != null ? Integer.parseInt(length.trim()) : type.equals("string") ? 255 : type.equals("textarea") ? 32768 : 0);
		f.required = "true".equals(value(e, "required"));
		o.hidden.put(f.name.toLowerCase(), f);
	}

	/** Field permissions: a readable field is shown to the user (read-only unless editable), an unreadable one hidden. */
	private void grant(Element profile) {
		for (Node n = profile.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!"fieldPermissions".equals(n.getLocalName())) continue;
			String[] name = String.valueOf(value((Element) n, "field")).trim().split("\\.");
			Org.SObject o = name.length == 2 ? org.object(name[0]) : null;
			Org.Field f = o == null ? null : o.field(name[1]) != null ? o.field(name[1]) : o.hidden.get(name[1].toLowerCase());
			if (f == null) throw new Soql.Fault("INVALID_CROSS_REFERENCE_KEY", "In field: field - no CustomField named " + String.join(".", name) + " found");
			boolean readable = "true".equals(value((Element) n, "readable"));
			f.readonly = !"true".equals(value((Element) n, "editable"));
			(readable ? o.hidden : o.fields).remove(f.name.toLowerCase());
			(readable ? o.fields : o.hidden).put(f.name.toLowerCase(), f);
		}
	}

	private void delete(String type, String fullName) {
		String[] name = fullName.split("\\.");
		Org.SObject o = org.object(name[0]);
		if (type.equals("CustomObject") && o != null && o.custom() && name.length == 1) {
			org.objects.remove(o.name.toLowerCase());
			for (Map<String, String> r : o.rows) {
				org.byId.remove(r.get("id"));
				org.typeOfId.remove(r.get("id"));
			}
			for (Org.SObject other : org.objects.values()) other.children.removeIf(ch -> ch[1].equals(o.name));
		} else if (type.equals("CustomField") && o != null && name.length == 2 && name[1].endsWith("__c")
				&& (o.fields.remove(name[1].toLowerCase()) != null | o.hidden.remove(name[1].toLowerCase()) != null)) {
			for (Map<String, String> r : o.rows) r.remove(name[1].toLowerCase());
		} else {
			throw new Soql.Fault("INVALID_CROSS_REFERENCE_KEY", "No " + type + " named " + fullName + " found");
		}
	}
}
