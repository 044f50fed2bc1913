package ValreTor;

class LastNDaysRange extends DateRangeLiteral {

	public LastNDaysRange(ConnectionContext conn) {
		super(conn);
	}

	@Override
	public String getName() {
		return "LAST_N_DAYS";
	}

	@Override
	public TypedValue getStart() {
		CalendarDate tempCal = new CalendarDate();
		// Goes back n days from now, then truncates to midnight. For example, with n = 3 on the
		// 10th, the start is the 7th at 00:00.
		tempCal.addDays(-1 * n);
		CalendarDate cal = new CalendarDate(tempCal.getYear(),
											tempCal.getMonth(), tempCal.getDay(), 0, 0, 0);
		return new TypedValue(DataType.DATETIME, ((ConnectionContext) connection).getDateFormatter().format(cal));
	}

	@Override
	public TypedValue getEnd() {
		// The end is today's midnight, so the range stops where today begins.
		CalendarDate tempCal = new CalendarDate();
		// midnight at the start of the current day
		CalendarDate cal = new CalendarDate(tempCal.getYear(),
											tempCal.getMonth(), tempCal.getDay(), 0, 0, 0);
		return new TypedValue(DataType.DATETIME, ((ConnectionContext) connection).getDateFormatter().format(cal));
	}

}
