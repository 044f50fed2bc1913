package ValreTor;

/** A statement's WHERE condition, as a filter of replications. */
public interface QueryCriteria {
}
