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
	public Literal getStart() {
		DateFormatter tempCal = new DateFormatter();
		// Goes back n days from now, then truncates to midnight. For example, with n = 3 on the
		// 10th, the start is the 7th at 00:00.
		tempCal.addDays(-1 * n);
		DateFormatter cal = new DateFormatter(tempCal.getYear(),
											tempCal.getMonth(), tempCal.getDay(), 0, 0, 0);
		return new Literal(ValueType.DATE, connection.getDateFormatter().format(cal));
	}

	@Override
	public Literal getEnd() {
		// The end is tomorrow's midnight, so the range takes today in, as the service's LAST_N_DAYS does.
		DateFormatter tempCal = new DateFormatter();
		tempCal.addDays(1);
		// midnight at the start of the next day
		DateFormatter cal = new DateFormatter(tempCal.getYear(),
											tempCal.getMonth(), tempCal.getDay(), 0, 0, 0);
		return new Literal(ValueType.DATE, connection.getDateFormatter().format(cal));
	}

}
