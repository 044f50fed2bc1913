package ValreTor;

/** An open Bulk job that can be closed. */
public interface ClosableJob {
	void closeJob() throws Exception;
}
