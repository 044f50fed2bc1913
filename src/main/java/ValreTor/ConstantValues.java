package ValreTor;

/** The truth values and SQL's three-valued AND and OR over them. */
public final class ConstantValues {
  public static final ConstantValue TRUE = new ConstantValue(Boolean.TRUE);
  public static final ConstantValue FALSE = new ConstantValue(Boolean.FALSE);
  public static final ConstantValue UNKNOWN = new ConstantValue(null);

  public static ConstantValue and(ConstantValue left, ConstantValue right) {
    if (FALSE.equals(left) || FALSE.equals(right)) {
      return FALSE;
    }
    return TRUE.equals(left) && TRUE.equals(right) ? TRUE : UNKNOWN;
  }

  public static ConstantValue or(ConstantValue left, ConstantValue right) {
    if (TRUE.equals(left) || TRUE.equals(right)) {
      return TRUE;
    }
    return FALSE.equals(left) && FALSE.equals(right) ? FALSE : UNKNOWN;
  }
}
