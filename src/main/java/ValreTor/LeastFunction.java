package ValreTor;

import java.math.BigDecimal;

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
    public Object evaluate(final Object[] param1)
        throws Exception
    {
        checkArguments(param1);

        {
            if (param1.length == 1) {
                return param1[0];
            }  // end of if block
            // Example: Integer 5 and Double 2.5 give type 8, so both are compared as double and
            // the result is the Double 2.5. With Integer 1 instead of 5 the result is the Double
            // 1.0, since minOf returns the converted value.
            final int method = pickTypeOfValues(param1);
            Object min = null;

            for (int i = 0; i < param1.length; i++) {
                if (isNull(param1[i]) == true) {
                    return null;
                }  // end of if block

                if (i == 0) {
                    min = param1[0];
                } else {
                    // On a tie the earlier argument is kept.
                    min = minOf(min, param1[i], method);
                }  // end of else
            }
            return min;
        }
    }

    @Override
    public ExpressionType resolveType(final ExpressionType[] param1)
        throws Exception
    {
        // An argument with neither a column nor a parameter keeps type 0, which is not numeric and
        // forces the non-numeric branch of pickType.
        final int[] reqTypes = new int[param1.length];

        for (int i = 0; i < param1.length; i++) {
            if (param1[i].getColumn() != null) {
                reqTypes[i] = param1[i].getColumn().getDataType();
            } else
            if (param1[i].getParameter() != null) {
                reqTypes[i] = param1[i].getParameter().getSqlType();
            }  // end of else if
        }
        final int max = pickType(reqTypes);
        final ColumnDefinition def = new ColumnDefinition(-1, "", "", "", "", getFunctionName(), getFunctionName(), max, 0, 0, 0, 0, false, false, false, true, true, false, false, null, null, null);
        return new ColumnExpressionType(def, null);
    }

    // Chooses the result type code from the argument type codes.
    private static int pickType(final int[] param1)
    {
        // Any 3 wins, then 8, 6, -5, 4 and 5 in that order, whatever the argument positions.
        if (allNumericTypes(param1) == true) {
            for (final int item : param1) {
                if (item == 3) {
                    return 3;
                }  // end of if block
            }
            for (final int item : param1) {
                if (item == 8) {
                    return 8;
                }  // end of if block
            }
            for (final int item : param1) {
                if (item == 6) {
                    return 6;
                }  // end of if block
            }
            for (final int item : param1) {
                if (item == -5) {
                    return -5;
                }  // end of if block
            }
            for (final int item : param1) {
                if (item == 4) {
                    return 4;
                }  // end of if block
            }
            for (final int item : param1) {
                if (item == 5) {
                    return 5;
                }  // end of if block
            }
        } else {
            // 93, 91 or 92 is chosen only when every argument has that same code; mixed or other
            // codes end as 12.
            if (allEqual(param1, 93) == true) {
                return 93;
            }  // end of if block
            if (allEqual(param1, 91) == true) {
                return 91;
            }  // end of if block
            if (allEqual(param1, 92) == true) {
                return 92;
            }  // end of if block

            for (final int item : param1) {
                if (item == 12) {
                    return 12;
                }  // end of if block
            }
        }  // end of else

        return 12;
    }

    // Chooses the comparison type code from the runtime argument values.
    private static int pickTypeOfValues(final Object[] param1)
    {
        // The same precedence applies by runtime class: any BigDecimal gives 3, then Double 8,
        // Float 6, Long -5, Integer 4, Short 5, Byte -2. Numbers mixed with other objects fail this test
        // and end as 12, compared as text.
        if (allNumbers(param1) == true) {
            for (final Object item : param1) {
                if (item instanceof BigDecimal) {
                    return 3;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Double) {
                    return 8;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Float) {
                    return 6;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Long) {
                    return -5;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Integer) {
                    return 4;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Short) {
                    return 5;
                }  // end of if block
            }
            for (final Object item : param1) {
                if (item instanceof Byte) {
                    return -2;
                }  // end of if block
            }
        } else {
            // 93 is chosen only when every value is a DateTimeValue.
            if (allExpressions(param1) == true) {
                return 93;
            }  // end of if block
            for (final Object item : param1) {
                if (item instanceof String) {
                    return 12;
                }  // end of if block
            }
        }  // end of else

        return 12;
    }

    private static boolean allNumericTypes(final int[] param1)
    {
        for (final int element : param1) {
            if (element != -5 && element != 3 && element != 6 && element != 8 && element != 4 && element != 5) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allNumbers(final Object[] param1)
    {
        for (final Object element : param1) {
            if ((element instanceof Number) == false) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allEqual(final int[] param1,
                                    final int param2)
    {
        for (final int element : param1) {
            if (element != param2) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static boolean allExpressions(final Object[] param1)
    {
        for (final Object element : param1) {
            if ((element instanceof DateFormatter) == false) {
                return false;
            }  // end of if block
        }
        return true;
    }

    private static Object minOf(final Object param1,
                                final Object param2,
                                final int param3)
        throws Exception
    {
        switch (param3) {
            default:
                return param1;
            case -5: {
                final long x = TypeConverter.toLong(param1, 0L);
                final long y = TypeConverter.toLong(param2, 0L);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case -2: {
                final byte x = TypeConverter.toByte(param1, (byte) 0);
                final byte y = TypeConverter.toByte(param2, (byte) 0);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case 3: {
                final BigDecimal x = TypeConverter.toBigDecimal(param1, null);
                final BigDecimal y = TypeConverter.toBigDecimal(param2, null);
                if (x.compareTo(y) <= 0) {
                    return x;
                }  // end of if block
                return y;
            }
            case 5:
            case 4: {
                final int x = TypeConverter.toInt(param1, 0);
                final int y = TypeConverter.toInt(param2, 0);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case 6: {
                final float x = TypeConverter.toFloat(param1, 0.0F);
                final float y = TypeConverter.toFloat(param2, 0.0F);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case 8: {
                final double x = TypeConverter.toDouble(param1, 0.0D);
                final double y = TypeConverter.toDouble(param2, 0.0D);
                if (x <= y) {
                    return x;
                }  // end of if block
                return y;
            }
            case 12: {
                final String x = TypeConverter.toText(param1, null);
                final String y = TypeConverter.toText(param2, null);
                if (x.compareTo(y) <= 0) {
                    return x;
                }  // end of if block
                return y;
            }
            case 93: {
                final DateFormatter x = TypeConverter.toDateTime(param1, null);
                final DateFormatter y = TypeConverter.toDateTime(param2, null);
                if (x.getTime() <= y.getTime()) {
                    return x;
                }  // end of if block
                return y;
            }
        }
    }
}  // end of class LeastFunction
