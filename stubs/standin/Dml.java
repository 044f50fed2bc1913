package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;

/**
 * The stand-in service's data changes (part of the stand-in, see StandInService): the SOAP calls
 * create, update, upsert, delete, getDeleted, getUpdated, convertLead and merge over the in-memory
 * org, each record's outcome in a result element (success, id, errors with statusCode, message and
 * fields); with the AllOrNoneHeader a failed record leaves every record unchanged.
 */
final class Dml {

	/** A record's failure: the service's status code and message, and the fields concerned. */
	static final class RowError extends Exception {
		final String code, field;

		RowError(String code, String message, String field) {
			super(message);
			this.code = code;
			this.field = field;
		}
	}

	private final StandInService service;
	private final Org org;
	private final List<String[]> deleted; // {id, object, date}: the org's deleted rows
	private final Map<String, String> changed = new HashMap<>(); // id -> date of its last change

	private Dml(StandInService service) {
		this.service = service;
		this.org = service.org;
		this.deleted = org.deleted;
	}

	static void register(StandInService s) {
		Dml d = new Dml(s);
		s.methods.put("create", (rq, c) -> d.write(rq, c, "create"));
		s.methods.put("update", (rq, c) -> d.write(rq, c, "update"));
		s.methods.put("upsert", (rq, c) -> d.write(rq, c, "upsert"));
		s.methods.put("delete", (rq, c) -> d.write(rq, c, "delete"));
		s.methods.put("getDeleted", d::getDeleted);
		s.methods.put("getUpdated", d::getUpdated);
		s.methods.put("convertLead", d::convertLead);
		s.methods.put("merge", d::merge);
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<>();
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) list.add((Element) n);
		}
		return list;
	}

	private static String result(String id, RowError e, String extra) {
		return "<result>" + (e == null ? "" : "<errors>" + (e.field == null ? "" : "<fields>" + Soql.esc(e.field) + "</fields>") + "<message>"
				+ Soql.esc(e.getMessage()) + "</message><statusCode>" + e.code + "</statusCode></errors>") + extra
				+ (id == null ? "<id xsi:nil=\"true\"/>" : "<id>" + id + "</id>") + "<success>" + (e == null) + "</success></result>";
	}

	private String now() {
		return Instant.now().toString().replaceAll("\\.\\d+Z$", ".000Z");
	}

	private Map<String, String> record(String id) throws RowError {
		Map<String, String> row = id == null ? null : org.byId.get(id);
		if (row == null) {
			for (String[] d : deleted) {
				if (d[0].equals(id)) throw new RowError("ENTITY_IS_DELETED", "entity is deleted", null);
			}
			throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", null);
		}
		return row;
	}

	/** The values an sObjects element sets (lower-cased field names; null for fieldsToNull), checked against the object. */
	private Map<String, String> values(Org.SObject o, Element sObject, boolean insert) throws RowError {
		Map<String, String> values = new LinkedHashMap<>();
		for (Element e : children(sObject, null)) {
			String name = e.getLocalName();
			if (name.equals("fieldsToNull")) {
				for (String f : e.getTextContent().split(",")) {
					if (!f.isBlank()) values.put(f.trim().toLowerCase(), null);
				}
				continue;
			}
			Org.Field f = o.field(name);
			Element nested = f == null && o.relationship(name) != null ? children(e, null).stream().findFirst().orElse(null) : null;
			if (nested != null) { // Rel__r holding one field of the parent record that names it
				f = o.relationship(name);
				String key = nested.getTextContent(), id = null;
				for (String target : f.refTo) {
					for (Map<String, String> r : org.object(target).rows) {
						if (key.equalsIgnoreCase(r.get(nested.getLocalName().toLowerCase()))) id = r.get("id");
					}
				}
				if (id == null) throw new RowError("INVALID_FIELD", "Foreign key external ID: " + key + " not found for field " + nested.getLocalName() + " in entity " + f.refTo, f.name);
				values.put(f.name.toLowerCase(), id);
				continue;
			}
			if (f == null) throw new RowError("INVALID_FIELD", "No such column '" + name + "' on entity '" + o.name + "'.", name);
			if (f.readonly && !f.type.equals("id")) throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name + ".", f.name);
			if (f.type.equals("id") && insert) throw new RowError("INVALID_FIELD_FOR_INSERT_UPDATE", "cannot specify Id in an insert call", "Id");
			String v = e.getTextContent();
			if (f.type.equals("reference") && !v.isEmpty()) {
				Org.SObject target = org.typeOfId.get(v);
				if (target == null || !f.refTo.contains(target.name)) throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", f.name);
			}
			if (!f.picklist.isEmpty() && !f.picklist.contains(v)) throw new RowError("INVALID_OR_NULL_FOR_RESTRICTED_PICKLIST", f.name + ": bad value for restricted picklist field: " + v, f.name);
			values.put(f.name.toLowerCase(), v);
		}
		return values;
	}

	/** Applies the values to a row (a new one when row is null), completed and checked for its required fields as Org.complete does. */
	private Map<String, String> apply(Org.SObject o, Map<String, String> row, Map<String, String> values, String user) throws RowError {
		Map<String, String> next = new HashMap<>(row == null ? Map.of() : row);
		next.putAll(values);
		next.values().removeIf(v -> v == null);
		List<String> missing = org.complete(o, next, row == null, user);
		if (!missing.isEmpty()) throw new RowError("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing, String.join(",", missing));
		return next;
	}

	private void store(Org.SObject o, String id, Map<String, String> row) {
		Map<String, String> old = org.byId.get(id);
		if (old == null) {
			o.rows.add(row);
		} else {
			o.rows.set(o.rows.indexOf(old), row);
		}
		row.put("id", id);
		org.byId.put(id, row);
		org.typeOfId.put(id, o);
		changed.put(id, now());
	}

	private void remove(String id) {
		Org.SObject o = org.typeOfId.remove(id);
		o.rows.remove(org.byId.remove(id));
		deleted.add(new String[] { id, o.name, now() });
	}

	/** create, update, upsert or delete: each record checked, then all stored unless AllOrNone and one failed. */
	private String write(Element rq, StandInService.Call c, String method) throws Exception {
		String user = service.userOf(service.session(c));
		boolean allOrNone = "true".equals(StandInService.text(c.header, "allOrNone"));
		List<Element> items = children(rq, method.equals("delete") ? "ids" : "sObjects");
		if (items.size() > 200) throw new StandInService.Fault("EXCEEDED_ID_LIMIT", "record limit reached. cannot submit more than 200 records into this call");
		String external = StandInService.text(rq, "externalIDFieldName");
		List<Runnable> changes = new ArrayList<>();
		String[] ids = new String[items.size()];
		RowError[] errors = new RowError[items.size()];
		boolean[] created = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			Element item = items.get(i);
			try {
				if (method.equals("delete")) {
					String id = item.getTextContent().trim();
					record(id);
					ids[i] = id;
					changes.add(() -> remove(id));
					continue;
				}
				String type = item.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type").replaceAll(".*:", "");
				Org.SObject o = org.object(type);
				if (o == null) throw new RowError("INVALID_TYPE", "sObject type '" + type + "' is not supported.", null);
				String id = StandInService.text(item, "Id");
				if (method.equals("upsert")) {
					if (external == null || o.field(external) == null) throw new RowError("INVALID_FIELD", "Field name provided, " + external + " is not an External ID or indexed field for " + o.name, external);
					String key = StandInService.text(item, o.field(external).name);
					id = null;
					for (Map<String, String> r : o.rows) {
						if (key != null && key.equalsIgnoreCase(r.get(external.toLowerCase()))) {
							if (id != null) throw new RowError("DUPLICATE_EXTERNAL_ID", "Duplicate external id specified: " + key, external);
							id = r.get("id");
						}
					}
				} else if (method.equals("update")) {
					if (id == null) throw new RowError("MISSING_ARGUMENT", "Id not specified in an update call", "Id");
					record(id);
				}
				boolean insert = id == null;
				Map<String, String> values = values(o, item, insert && !method.equals("upsert"));
				values.remove("id");
				Map<String, String> row = apply(o, insert ? null : record(id), values, user);
				String newId = insert ? org.newId(o) : id;
				ids[i] = newId;
				created[i] = insert;
				changes.add(() -> store(o, newId, row));
			} catch (RowError e) {
				errors[i] = e;
			}
		}
		boolean failed = false;
		for (RowError e : errors) failed |= e != null;
		StringBuilder sb = new StringBuilder();
		synchronized (org) {
			if (!(allOrNone && failed)) changes.forEach(Runnable::run);
		}
		for (int i = 0; i < items.size(); i++) {
			RowError e = errors[i] != null ? errors[i] : allOrNone && failed
					? new RowError("ALL_OR_NONE_OPERATION_ROLLED_BACK", "Record rolled back because not all records were valid and the request was using AllOrNone header", null) : null;
			sb.append(result(e == null || method.equals("delete") ? ids[i] : null, e, method.equals("upsert") ? "<created>" + created[i] + "</created>" : ""));
		}
		return sb.toString();
	}

	/** The request's startDate or endDate as an instant (the service's fault when it is missing or no xsd:dateTime). */
	private static Instant date(Element rq, String name) throws StandInService.Fault {
		String text = StandInService.text(rq, name);
		if (text == null) throw new StandInService.Fault("soapenv:Client", "Element {urn:enterprise.soap.sforce.com}" + name + " is missing");
		try {
			return java.time.OffsetDateTime.parse(text).toInstant();
		} catch (java.time.format.DateTimeParseException e) {
			throw new StandInService.Fault("soapenv:Client", "'" + text + "' is not a valid value for the type xsd:dateTime");
		}
	}

	private static boolean within(String date, Instant start, Instant end) {
		return date != null && !Instant.parse(date).isBefore(start) && !Instant.parse(date).isAfter(end);
	}

	/** The object of the request's sObjectType (INVALID_TYPE when the org has none). */
	private Org.SObject type(Element rq) throws StandInService.Fault {
		String name = StandInService.text(rq, "sObjectType");
		Org.SObject o = name == null ? null : org.object(name);
		if (o == null) throw new StandInService.Fault("INVALID_TYPE", "sObject type '" + name + "' is not supported.");
		return o;
	}

	private String getDeleted(Element rq, StandInService.Call c) throws Exception {
		service.session(c);
		Org.SObject o = type(rq);
		Instant start = date(rq, "startDate"), end = date(rq, "endDate");
		StringBuilder sb = new StringBuilder("<result>");
		for (String[] d : deleted) {
			if (d[1].equals(o.name) && within(d[2], start, end)) {
				sb.append("<deletedRecords><deletedDate>").append(d[2]).append("</deletedDate><id>").append(d[0]).append("</id></deletedRecords>");
			}
		}
		return sb.append("<earliestDateAvailable>2020-01-01T00:00:00.000Z</earliestDateAvailable><latestDateCovered>")
				.append(StandInService.text(rq, "endDate")).append("</latestDateCovered></result>").toString();
	}

	private String getUpdated(Element rq, StandInService.Call c) throws Exception {
		service.session(c);
		Org.SObject o = type(rq);
		Instant start = date(rq, "startDate"), end = date(rq, "endDate");
		StringBuilder sb = new StringBuilder("<result>");
		for (Map<String, String> r : o.rows) {
			if (within(changed.getOrDefault(r.get("id"), r.getOrDefault("lastmodifieddate", r.get("createddate"))), start, end)) {
				sb.append("<ids>").append(r.get("id")).append("</ids>");
			}
		}
		return sb.append("<latestDateCovered>").append(StandInService.text(rq, "endDate")).append("</latestDateCovered></result>").toString();
	}

	/** Creates a row of the object with these values (as a create call would). */
	private String insert(String object, Map<String, String> values, String user) throws RowError {
		Org.SObject o = org.object(object);
		Map<String, String> row = apply(o, null, values, user);
		String id = org.newId(o);
		store(o, id, row);
		return id;
	}

	private String convertLead(Element rq, StandInService.Call c) throws Exception {
		String user = service.userOf(service.session(c));
		StringBuilder sb = new StringBuilder();
		for (Element lc : children(rq, "leadConverts")) {
			String leadId = StandInService.text(lc, "leadId");
			String[] out = new String[3];
			RowError error = null;
			synchronized (org) {
				try {
					Map<String, String> lead = record(leadId);
					if (!org.typeOfId.get(leadId).name.equals("Lead")) throw new RowError("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "leadId");
					if ("true".equals(lead.get("isconverted"))) throw new RowError("INVALID_STATUS", "Lead is already converted", "leadId");
					String status = StandInService.text(lc, "convertedStatus");
					if (status == null || !org.object("Lead").field("Status").picklist.contains(status)) throw new RowError("INVALID_STATUS", "invalid convertedStatus: " + status, "convertedStatus");
					String owner = StandInService.text(lc, "ownerId") != null ? StandInService.text(lc, "ownerId") : lead.getOrDefault("ownerid", user);
					out[0] = StandInService.text(lc, "accountId");
					if (out[0] == null) {
						out[0] = insert("Account", new HashMap<>(Map.of("name", lead.get("company"), "ownerid", owner)), user);
					} else {
						record(out[0]);
					}
					out[1] = StandInService.text(lc, "contactId");
					if (out[1] == null) {
						Map<String, String> contact = new HashMap<>(Map.of("lastname", lead.get("lastname"), "accountid", out[0], "ownerid", owner));
						if (lead.get("firstname") != null) contact.put("firstname", lead.get("firstname"));
						out[1] = insert("Contact", contact, user);
					} else {
						record(out[1]);
					}
					if (!"true".equals(StandInService.text(lc, "doNotCreateOpportunity"))) {
						String name = StandInService.text(lc, "opportunityName");
						out[2] = insert("Opportunity", new HashMap<>(Map.of("name", name != null ? name : lead.get("company"), "accountid", out[0], "ownerid", owner,
								"stagename", org.object("Opportunity").field("StageName").picklist.get(0), "closedate", LocalDate.now().toString())), user);
					}
					Map<String, String> converted = new HashMap<>(lead);
					converted.putAll(Map.of("isconverted", "true", "status", status, "convertedaccountid", out[0]));
					store(org.typeOfId.get(leadId), leadId, converted);
				} catch (RowError e) {
					error = e;
				}
			}
			sb.append("<result>").append(out[0] == null || error != null ? "<accountId xsi:nil=\"true\"/>" : "<accountId>" + out[0] + "</accountId>")
					.append(out[1] == null || error != null ? "<contactId xsi:nil=\"true\"/>" : "<contactId>" + out[1] + "</contactId>")
					.append(error == null ? "" : "<errors><message>" + Soql.esc(error.getMessage()) + "</message><statusCode>" + error.code + "</statusCode></errors>")
					.append("<leadId>").append(Soql.esc(leadId)).append("</leadId>")
					.append(out[2] == null || error != null ? "<opportunityId xsi:nil=\"true\"/>" : "<opportunityId>" + out[2] + "</opportunityId>")
					.append("<success>").append(error == null).append("</success></result>");
		}
		return sb.toString();
	}

	private String merge(Element rq, StandInService.Call c) throws Exception {
		service.session(c);
		StringBuilder sb = new StringBuilder();
		for (Element request : children(rq, "request")) {
			Element master = StandInService.child(request, "masterRecord");
			String masterId = StandInService.text(master, "Id");
			List<String> merged = new ArrayList<>(), related = new ArrayList<>();
			RowError error = null;
			synchronized (org) {
				try {
					record(masterId);
					Org.SObject o = org.typeOfId.get(masterId);
					for (Element m : children(request, "recordToMergeIds")) {
						String id = m.getTextContent().trim();
						record(id);
						if (org.typeOfId.get(id) != o) throw new RowError("INVALID_TYPE", "merged records must be of the same type", "recordToMergeIds");
						merged.add(id);
					}
					if (merged.isEmpty() || merged.size() > 2) throw new RowError("INVALID_ARGUMENT_TYPE", "one or two records may be merged into the master", "recordToMergeIds");
					for (Org.SObject other : org.objects.values()) {
						for (Org.Field f : other.fields.values()) {
							if (!f.type.equals("reference") || !f.refTo.contains(o.name)) continue;
							for (Map<String, String> r : other.rows) {
								if (merged.contains(r.get(f.name.toLowerCase()))) {
									r.put(f.name.toLowerCase(), masterId);
									related.add(r.get("id"));
								}
							}
						}
					}
					merged.forEach(this::remove);
				} catch (RowError e) {
					error = e;
				}
			}
			sb.append(result(masterId, error, ""));
			String extra = "";
			for (String id : merged) extra += "<mergedRecordIds>" + id + "</mergedRecordIds>";
			for (String id : related) extra += "<updatedRelatedIds>" + id + "</updatedRelatedIds>";
			sb.insert(sb.length() - "</result>".length(), error == null ? extra : "");
		}
		return sb.toString();
	}
}
