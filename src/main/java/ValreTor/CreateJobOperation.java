package ValreTor;

/** The name ReportQuery gives SfBulkJob (op salesforceCreateJob). */
public class CreateJobOperation extends SfBulkJob {
}
