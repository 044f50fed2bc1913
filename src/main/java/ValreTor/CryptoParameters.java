package ValreTor;

/** The common type of algorithm parameter sets. */
public interface CryptoParameters
{
}
