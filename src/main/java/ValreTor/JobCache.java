package ValreTor;

import java.util.Hashtable;

/** A connection's open Bulk jobs by key (AsyncJobCloser.buildJobKey), reused and closed at logout. */
public class JobCache extends Hashtable<String, Object> {

	public synchronized void closeAll() {
		for (Object job : values()) {
			try {
				((ClosableJob) job).closeJob();
			} catch (Exception e) {
				// a job the service already closed
			}
		}
		clear();
	}
}
