/*
 * Defines three constants, Unknown, And and Or, for combining boolean conditions.
 */
package ValreTor;

//-----------------------------------------------------------------------------
public enum BooleanOperator
//-----------------------------------------------------------------------------
{
	Unknown,
	And,
	Or
}
