package ValreTor;

/**
 * Status callbacks; only onError also carries a numeric status code.
 */
public interface StatusListener2 {
	public void onError(int code, String message);
	
	public void onStartDocument(String name);
	
	public void onEndDocument(String name);
	
	public void onStartElement(String name);
	
	public void onEndElement(String name);
	
	public void onText(String text);
}
