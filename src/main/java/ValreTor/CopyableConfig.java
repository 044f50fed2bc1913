package ValreTor;

/** A holder whose clone is a deep copy, handed out where each user needs its own. */
public interface CopyableConfig extends Cloneable {
	Object clone();
}
