/*
 * Turns a value into time-of-day text when the target JDBC type is VARCHAR, and hands every other
 * type to the base converter.
 */
package ValreTor;

import java.sql.Types;

class TimeValueConverter extends ValueConverter {
    @Override
    public Object convertValue(String val, int jdbcType, int precision) throws ChannelException {
        if (jdbcType == Types.VARCHAR) {
            DateFormatter dt = parser.parse(val, settings.getTimeZone(), precision);
            String spat;
            // Milliseconds are printed only when they are positive, so a value with zero
            // milliseconds prints as HH:mm:ss.
            if (dt == null || dt.getMillisecond() <= 0) {
                spat = "HH:mm:ss";
            } else {
                spat = "HH:mm:ss.fff";
            }
            return (formatter.format(dt, spat));
        } else {
            return super.convertValue(val, jdbcType, precision);
        }
    }
}
