package ValreTor;

/**
 * A SOQL date literal (YESTERDAY, LAST_N_DAYS:n) as the date-times it stands for, from getStart
 * (included) to getEnd (excluded), written as the connection writes date-times. As a function,
 * NAME(n) gives that range; the service knows these literals, so they can be pushed to it.
 */
abstract class DateRangeLiteral implements FunctionDefinition {
  protected final ConnectionContext connection;
  protected final ConnectionContext owner;
  protected int n;

  protected DateRangeLiteral(ConnectionContext connection) {
    this.connection = connection;
    this.owner = connection;
  }

  public abstract Literal getStart();

  public abstract Literal getEnd();

  @Override
  public int getDataType() {
    return java.sql.Types.TIMESTAMP;
  }

  @Override
  public boolean isBuiltin() {
    return true;
  }

  @Override
  public boolean isNullable() {
    return false;
  }

  @Override
  public boolean isDeterministic() {
    return false;
  }

  /** The range {start, end}; the argument, when given, is n. */
  @Override
  public synchronized Object evaluate(Object[] args) throws Exception {
    if (args != null && args.length > 0) {
      n = TypeConverter.toInt(args[0], n);
    }
    return new Literal[] { getStart(), getEnd() };
  }
}
