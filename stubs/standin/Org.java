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

	String orgId;
	long sessionSeconds;
	String username, password, token;
	String clientId, clientSecret, idpUser, idpPassword;
	final Map<String, SObject> objects = new LinkedHashMap<>();
	final Map<String, Map<String, String>> byId = new HashMap<>();
	final Map<String, SObject> typeOfId = new HashMap<>();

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
				org.typeOfId.put(row.get("id"), cur);
			} else if (t[0].equals("org")) {
				org.orgId = t[1];
				org.sessionSeconds = Long.parseLong(t[2]);
			} else if (t[0].equals("login")) {
				org.username = t[1];
				org.password = t[2];
				org.token = t[3];
			} else if (t[0].equals("oauth")) {
				org.clientId = t[1];
				org.clientSecret = t[2];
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

	static String label(String name) {
		return name.replaceAll("__c$", "").replaceAll("([a-z])([A-Z])", "$1 $2").replace('_', ' ');
	}
}
