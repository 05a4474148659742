/*
 * Keeps a local timestamp in six volatile fields that UpdateNow fills from the default Calendar
 * and GetString formats; all stay zero until UpdateNow is called.
 */
package com.dorvaren.mapp.util;

import java.util.Calendar;
import java.util.Locale;

class TTime {
	public volatile int Year = 0;
	public volatile int Month = 0;
	public volatile int Day = 0;
	public volatile int Hour = 0;
	public volatile int Minute = 0;
	public volatile int Second = 0;

	public void UpdateNow() {
		Calendar calendar = Calendar.getInstance();
		Year = calendar.get(Calendar.YEAR);
		// Calendar months start at zero, so one is added to give 1 to 12.
		Month = calendar.get(Calendar.MONTH) + 1;
		Day = calendar.get(Calendar.DAY_OF_MONTH);
		Hour = calendar.get(Calendar.HOUR_OF_DAY);
		Minute = calendar.get(Calendar.MINUTE);
		Second = calendar.get(Calendar.SECOND);
	}

	public String GetString() {
		return String.format(Locale.US, "%04d.%02d.%02d-%02d:%02d:%02d", Year,
				Month, Day, Hour, Minute, Second);
	}
}
