package ValreTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A bulk query's paging state (StateStore "bulkpageitem"): its inputs, the job, the batches still
 * pending, the result files still to read and how many batches were read.
 */
public class BulkPageItem {
	public ResultHandler2 key;
	public String jobId;
	public List<String> batchIds = new ArrayList<String>();
	public List<String> batchQueue = new ArrayList<String>();
	public int processedCount = 0;
}
