package ValreTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads values out of an XML reply by path (names as XmlDocument2.setXPath reads them): each mapped
 * path found gives its text under the mapped name in one result item.
 */
public class XmlResultParser {

	private final OperationContext context;
	private Hashtable mappings = new Hashtable();
	private final ArrayList<ResultHandler2> results = new ArrayList<ResultHandler2>();

	public XmlResultParser(OperationContext context) {
		this.context = context;
	}

	public void setContentType(String contentType) {
	}

	/** path -> name; the root path and the flag are kept for their callers (one result is read). */
	public void setMappings(Hashtable mappings, String rootPath, boolean firstOnly) {
		this.mappings = mappings;
	}

	public void parse(String xml) throws JsonException {
		SoapParser parser = new SoapParser();
		parser.load(xml);
		ResultHandler2 result = context.createProperties();
		for (Enumeration e = mappings.keys(); e.hasMoreElements();) {
			String path = (String) e.nextElement();
			if (parser.exists(path)) {
				result.setValue((String) mappings.get(path), parser.getText());
			}
		}
		results.add(result);
	}

	public ArrayList<ResultHandler2> getResults() {
		return results;
	}
}
