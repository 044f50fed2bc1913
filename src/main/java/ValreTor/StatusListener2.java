package ValreTor;

/**
 * Status callbacks; only onStatus also carries a numeric status code.
 */
public interface StatusListener2 {
	public void onStatus(int statusCode, String message);
	
	public void onStart(String message);
	
	public void onProgress(String message);
	
	public void onWarning(String message);
	
	public void onFinish(String message);
	
	public void onError(String message);
}
