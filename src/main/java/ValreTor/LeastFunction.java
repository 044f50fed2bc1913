package ValreTor;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * For all parameters, return smallest value.
 */
public class LeastFunction extends ScalarFunctionBase
{
    public LeastFunction()
    {
        super("LEAST", -99, 1, -1);
    }

    /**
     * A single argument is returned as given, without the null check. Otherwise any null argument
     * makes the result null, and the values are compared pairwise under one comparison type chosen
     * from all of them.
     */
    @Override
    public Object evaluate(final Object[] args)
        throws Exception
    {
        checkArguments(args);

        {
            if (args.length == 1) {
                return args[0];
            }  // end of if block
            // Example: Integer 5 and Double 2.5 give type DOUBLE, so both are compared as double and
            // the result is the Double 2.5. With Integer 1 instead of 5 the result is the Double
            // 1.0, since minOf returns the converted value.
            final int compareType = pickTypeOfValues(args);
            Object min = null;

            for (int i = 0; i < args.length; i++) {
                if (isNull(args[i]) == true) {
                    return null;
                }  // end of if block

                if (i == 0) {
                    min = args[0];
                } else {
                    // On a tie the earlier argument is kept.
                    min = minOf(min, args[i], compareType);
                }  // end of else
            }
            return min;
        }
    }

    @Override
    public ExpressionType resolveType(final ExpressionType[] parameters)
        throws Exception
    {
        // An argument with neither a column nor a parameter keeps type 0, which is not numeric and
        // forces the non-numeric branch of pickType.
        final int[] argTypes = new int[parameters.length];

        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].getColumn() != null) {
                argTypes[i] = parameters[i].getColumn().getDataType();
            } else
            if (parameters[i].getParameter() != null) {
                argTypes[i] = parameters[i].getParameter().getSqlType();
            }  // end of else if
        }
        final int resultType = pickType(argTypes);
        final ColumnDefinition def = new ColumnDefinition(-1, "", "", "", "", getFunctionName(), getFunctionName(), resultType, 0, 0, 0, 0, false, false, false, true, true, false, false, null, null, null);
        return new ColumnExpressionType(def, null);
    }

    // Chooses the result type code from the argument type codes.
    private static int pickType(final int[] types)
    {
        // Any DECIMAL wins, then DOUBLE, FLOAT, BIGINT, INTEGER and SMALLINT in that order, whatever the argument positions.
        if (allNumericTypes(types) == true) {
            for (final int item : types) {
                if (item == Types.DECIMAL) {
                    return Types.DECIMAL;
                }  // end of if block
            }
            for (final int item : types) {
                if (item == Types.DOUBLE) {
                    return Types.DOUBLE;
                }  // end of if block
            }
            for (final int item : types) {
                if (item == Types.FLOAT) {
                    return Types.FLOAT;
                }  // end of if block
            }
            for (final int item : types) {
                if (item == Types.BIGINT) {
                    return Types.BIGINT;
                }  // end of if block
            }
            for (final int item : types) {
                if (item == Types.INTEGER) {
                    return Types.INTEGER;
                }  // end of if block
            }
            for (final int item : types) {
                if (item == Types.SMALLINT) {
                    return Types.SMALLINT;
                }  // end of if block
            }
        } else {
            // TIMESTAMP, DATE or TIME is chosen only when every argument has that same code; mixed or other
            // codes end as VARCHAR.
            if (allEqual(types, Types.TIMESTAMP) == true) {
                return Types.TIMESTAMP;
            }  // end of if block
            if (allEqual(types, Types.DATE) == true) {
                return Types.DATE;
            }  // end of if block
            if (allEqual(types, Types.TIME) == true) {
                return Types.TIME;
            }  // end of if block

            for (final int item : types) {
                if (item == Types.VARCHAR) {
                    return Types.VARCHAR;
                }  // end of if block
            }
        }  // end of else

        return Types.VARCHAR;
    }

    // Chooses the comparison type code from the runtime argument values.
    private static int pickTypeOfValues(final Object[] values)
    {
        // The same precedence applies by runtime class: any BigDecimal gives DECIMAL, then Double DOUBLE,
        // Float FLOAT, Long BIGINT, Integer INTEGER, Short SMALLINT, Byte -2. Numbers mixed with other objects fail this test
        // and end as VARCHAR, compared as text.
        if (allNumbers(values) == true) {
            for (final Object item : values) {
                if (item instanceof BigDecimal) {
                    return Types.DECIMAL;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Double) {
                    return Types.DOUBLE;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Float) {
                    return Types.FLOAT;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Long) {
                    return Types.BIGINT;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Integer) {
                    return Types.INTEGER;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Short) {
                    return Types.SMALLINT;
                }  // end of if block
            }
            for (final Object item : values) {
                if (item instanceof Byte) {
                    return -2;
                }  // end of if block
            }
        } else {
            // TIMESTAMP is chosen only when every value is a DateFormatter.
            if (allDateTimes(values) == true) {
                return Types.TIMESTAMP;
            }  // end of if block
            for (final Object item : values) {
                if (item instanceof String) {
                    return Types.VARCHAR;
                }  // end of if block
            }
        }  // end of else

        return Types.VARCHAR;
    }

    private static boolean allNumericTypes(final int[] types)
    {
        for (final int element : types) {
            if (element != Types.BIGINT && element != Types.DECIMAL && element != Types.FLOAT && element != Types.DOUBLE && element != Types.INTEGER && element != Types.SMALLINT) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allNumbers(final Object[] values)
    {
        for (final Object element : values) {
            if ((element instanceof Number) == false) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allEqual(final int[] types,
                                    final int type)
    {
        for (final int element : types) {
            if (element != type) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allDateTimes(final Object[] values)
    {
        for (final Object element : values) {
            if ((element instanceof DateFormatter) == false) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static Object minOf(final Object a,
                                final Object b,
                                final int compareType)
        throws Exception
    {
        switch (compareType) {
            default:
                return a;
            case Types.BIGINT: {
                final long x = TypeConverter.toLong(a, 0L);
                final long y = TypeConverter.toLong(b, 0L);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case -2: {
                final byte x = TypeConverter.toByte(a, (byte) 0);
                final byte y = TypeConverter.toByte(b, (byte) 0);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.DECIMAL: {
                final BigDecimal x = TypeConverter.toBigDecimal(a, null);
                final BigDecimal y = TypeConverter.toBigDecimal(b, null);
                if (x.compareTo(y) <= 0) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.SMALLINT:
            case Types.INTEGER: {
                final int x = TypeConverter.toInt(a, 0);
                final int y = TypeConverter.toInt(b, 0);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.FLOAT: {
                final float x = TypeConverter.toFloat(a, 0.0F);
                final float y = TypeConverter.toFloat(b, 0.0F);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.DOUBLE: {
                final double x = TypeConverter.toDouble(a, 0.0D);
                final double y = TypeConverter.toDouble(b, 0.0D);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.VARCHAR: {
                final String x = TypeConverter.toText(a, null);
                final String y = TypeConverter.toText(b, null);
                if (x.compareTo(y) <= 0) {
                    return x;
                }  // end of if block
                return y;
            }
            case Types.TIMESTAMP: {
                final DateFormatter x = TypeConverter.toDateTime(a, null);
                final DateFormatter y = TypeConverter.toDateTime(b, null);
                if (x.getTime() <= y.getTime()) {
                    return x;
                }  // end of if block
                return y;
            }
        }
    }
}  // end of class LeastFunction
