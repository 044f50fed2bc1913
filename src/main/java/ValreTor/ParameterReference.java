package ValreTor;

/** A parameter in a statement: @name, or ? (named by its position from 1). */
public interface ParameterReference {
	String getName();
}
