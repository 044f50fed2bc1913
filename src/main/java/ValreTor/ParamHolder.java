/*
 * Mutable holder for a named item with a type, a value and a map of parameter names to their
 * types.
 */
package ValreTor;

import java.util.Hashtable;

public class ParamHolder {
	public ParamHolder(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public Hashtable getParams() {
		return params;
	}
	
	public void setParams(Hashtable params) {
		this.params = params;
	}
	
	public void addParam(String name, String type) {
		// The map is built again when setParams left it null; putting a name that already exists
		// replaces its type, and a null name or type throws NullPointerException.
		if(params == null) {
			params = new Hashtable();
		}
		
		params.put(name, type);
	}
	
	private String name;
	private String type;
	private String value;
	private Hashtable params = new Hashtable();
}
