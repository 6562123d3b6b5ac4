// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, not served by any registry here): only the members LightLife calls, written from its calls.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal strip of days placed in the layouts; HorizontalCalendar fills it.
 */
public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context) {
        super(context);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
