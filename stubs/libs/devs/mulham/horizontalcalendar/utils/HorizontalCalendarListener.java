// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, not served by any registry here): only the members LightLife calls, written from its calls.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/**
 * Told when the user taps a day of the strip.
 */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);
}
