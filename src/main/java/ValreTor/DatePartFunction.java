package ValreTor;

/**
 * The DATEPART() function extracts a specific part of a time or date value and returns
 * the value as an integer. If you have a time or date value you would like to filter or
 * group by you should use this function.
 * 
 * Syntax: 
 * DATEPART(partString, dateTime, [dateFirst])
 *   
 * Next to a regular date string you can use the following:
 * 
 * partString: is the string indicating what to extract. The parameter is case insensitive.
 *             You can specify the full name or can use shorthand (where available). The
 *             following is a list of the different code articulations that are supported.
 * 
 *  yy or yyyy -> year
 *  qq or q    -> quarter
 *  mm or m    -> month
 *  dy or y    -> dayofyear
 *  dd or d    -> day
 *  wk or ww   -> week
 *  dw         -> weekday
 *  hh         -> hour
 *  mi or n    -> minute
 *  ss or s	   -> second
 *  ms         -> millisecond
 *  mcs        -> microsecond
 *  ns         -> nanosecond
 *  tz         -> timezone offset (not supported)
 *  isowk      -> ISO 8601 week
 *  isodow     -> ISO 8601 day of week
 *  isoyear    -> ISO 8601 year
 *  
 * dateFirst: can be any integer from 1 to 7, with Monday being 1 and Sunday being 7. This
 * 			  value is used to indicate what day of the week Mon...Sun are mapped
 * 			  to.
 *  
 */
public class DatePartFunction extends ScalarFunctionBase
{

	private static final int YEAR = 0;

	private static final int QUARTER = 1;

	private static final int MONTH = 2;

	private static final int DAY_OF_YEAR = 3;

	private static final int DAY = 4;

	private static final int WEEK = 5;

	private static final int WEEKDAY = 6;

	private static final int HOUR = 7;

	private static final int MINUTE = 8;

	private static final int SECOND = 9;

	private static final int MILLISECOND = 10;

	private static final int MICROSECOND = 11;

	private static final int NANOSECOND = 12;

	private static final int TZOFFSET = 13;

	private static final int ISO_WEEK = 14;

	private static final int ISO_DAY_OF_WEEK = 15;

	private static final int ISO_YEAR = 16;

	private static java.util.Hashtable partNames = new java.util.Hashtable();
	
	
	static
	{
		partNames.put("year", new Integer(YEAR));
		partNames.put("yy", new Integer(YEAR));
		partNames.put("yyyy", new Integer(YEAR));

		partNames.put("quarter", new Integer(QUARTER));
		partNames.put("qq", new Integer(QUARTER));
		partNames.put("q", new Integer(QUARTER));

        partNames.put("month", new Integer(MONTH));
        partNames.put("mm", new Integer(MONTH));
        partNames.put("m", new Integer(MONTH));

        partNames.put("dayofyear", new Integer(DAY_OF_YEAR));
        partNames.put("dy", new Integer(DAY_OF_YEAR));
        partNames.put("y", new Integer(DAY_OF_YEAR));

        partNames.put("day", new Integer(DAY));
        partNames.put("dd", new Integer(DAY));
        partNames.put("d", new Integer(DAY));

        partNames.put("week", new Integer(WEEK));
        partNames.put("wk", new Integer(WEEK));
        partNames.put("ww", new Integer(WEEK));

        partNames.put("weekday", new Integer(WEEKDAY));
        partNames.put("dw", new Integer(WEEKDAY));

        partNames.put("hour", new Integer(HOUR));
        partNames.put("hh", new Integer(HOUR));

		partNames.put("minute", new Integer(MINUTE));
		partNames.put("mi", new Integer(MINUTE));
		partNames.put("n", new Integer(MINUTE));

        partNames.put("second", new Integer(SECOND));
        partNames.put("ss", new Integer(SECOND));
        partNames.put("s", new Integer(SECOND));

        partNames.put("millisecond", new Integer(MILLISECOND));
        partNames.put("ms", new Integer(MILLISECOND));

        partNames.put("microsecond", new Integer(MICROSECOND));
        partNames.put("mcs", new Integer(MICROSECOND));        

        partNames.put("nanosecond", new Integer(NANOSECOND));
        partNames.put("ns", new Integer(NANOSECOND));

        partNames.put("tzoffset", new Integer(TZOFFSET));
        partNames.put("tz", new Integer(TZOFFSET));

        partNames.put("iso_week", new Integer(ISO_WEEK));
        partNames.put("isowk", new Integer(ISO_WEEK));
        partNames.put("isoww", new Integer(ISO_WEEK));
        partNames.put("isoweek", new Integer(ISO_WEEK));

        partNames.put("isodow", new Integer(ISO_DAY_OF_WEEK));

        partNames.put("isoyear", new Integer(ISO_YEAR));
	}
	
	public DatePartFunction()
	{
		super("DATEPART", 4, 2, 3);
	}

	/**
	 * Evaluate the function in the current context then return the result.
	 * 
	 * @param args
	 *            A list of the arguments required by the function.
	 * 
	 * @return The result of the function evaluation.
	 */
	@Override
	public Object evaluate(Object[] args) throws Exception
	{
		java.util.Calendar cal;
		validateArguments(args);

		// Unpack the arguments!
		if (!(isNull(args[0]) || (converter.asString(args[0], (String)null).length() <= 0)))
		{
			Object orgArg = args[1];
			String date = converter.asString(orgArg, (String)null);

			if (StringUtil.isNullOrEmpty(date))
			{
				return null;
			}

			String dateFirst = "";
			String dtPart = converter.asString(args[0], (String)null);
			
			dtPart = dtPart.toLowerCase();
			
			if (args.length > 2)
	        {
				dateFirst = converter.asString(args[2], (String)null);
	        }
				
			DateFormatter pDate;
			pDate = converter.asDate((Object) date,
					(DateFormatter) null);

			int weekDay, part = -1, df = 7;
			boolean isOK = false;

			try
			{
				if (dateFirst!= null && dateFirst.length() > 0)
					df = Integer.parseInt(dateFirst);

				isOK = df >= 1 && df <= 7;
			}
			catch (Exception exc)
			{
				isOK = false;
			}
			
			if (isOK == false)
			{
				//
				// Throw an exception, because specified parameter is not valid
				//
				throw ExceptionFactory.create("Function", ExceptionFactory
						.localize
						
						("The datefirst parameter must be an integer from 1 to 7."));
			}
			
			weekDay = df+1;
			if (weekDay > 7)
				weekDay = 1;

			part = -1;

			if (partNames.containsKey( dtPart))
			{		
				part = ((Integer) partNames.get(dtPart)).intValue();
			}

			// Return whatever we should return.
			switch (part)
			{
			case YEAR:
				return new Integer(pDate.getYear());

			case QUARTER:
				return new Integer(((pDate.getMonth() - 1) / 3) + 1);

			case MONTH:
				return new Integer(pDate.getMonth());

			case DAY_OF_YEAR:
				return new Integer(pDate.getDayOfYear());

			case DAY:
				return new Integer(pDate.getDay());

			case WEEK:
			{
				cal = java.util.Calendar.getInstance();
				cal.setFirstDayOfWeek(weekDay);  // 1 is Sunday 7 is Saturday
				cal.setMinimalDaysInFirstWeek(1);  // week 1 holds January 1st, whatever the locale
				cal.setTime(pDate.toJavaDate());
				return new Integer(cal.get(java.util.Calendar.WEEK_OF_YEAR));
			}

			case WEEKDAY:
				//
				// Shift the day of week so that the configured first day is 1.
				//
				int dayOfWeek = pDate.getDayOfWeek() + 1;
				
				if (dayOfWeek >= weekDay)
					return new Integer(dayOfWeek - weekDay + 1);

				else
					return new Integer(dayOfWeek - weekDay + 8);

			case HOUR:
				return new Integer(pDate.getHour());

			case MINUTE:
				return new Integer(pDate.getMinute());

			case SECOND:
				return new Integer(pDate.getSecond());

			case MILLISECOND:
				return new Integer(pDate.getMillisecond());

			case MICROSECOND:
				String micro = pDate.format("ffffff");
				return new Integer(StringUtil.toInt(micro, 0));

			case NANOSECOND:
				String nano = pDate.format("fffffff00");
				return new Integer(StringUtil.toInt(nano, 0));

			case TZOFFSET:
				throw ExceptionFactory.create("Function", ExceptionFactory.localize("TZoffset is not yet supported."));

			case ISO_WEEK:
				return new Integer(pDate.getWeekOfYear());
			case ISO_DAY_OF_WEEK:
				return new Integer(pDate.getIsoDayOfWeek());
			case ISO_YEAR:
				return new Integer(pDate.getWeekYear());
			}

			throw ExceptionFactory.create("Function", ExceptionFactory.localize("Invalid date-part string."));
		}

		throw ExceptionFactory.create("Function", ExceptionFactory.localize("The date part cannot be null."));
	}
}
