/*
 * Chronometer tick listener that works out how long the chronometer has been running and writes it
 * into a TextView. It uses a format string applied in a zero-offset time zone. Each tick
 * recomputes the wall-clock start (epoch), which getBase and getTime then expose.
 */
package cy.limonist.lightlife.activity.exerciseTime;

import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class OnTick
        implements Chronometer.OnChronometerTickListener {

    // members
    long epoch;
    SimpleDateFormat timeFormat;
    TextView clockFace;
    Date time;

    // constructors
    public OnTick(TextView clockface, String formatString) {
        clockFace = clockface;
        time = new Date();
        timeFormat = new SimpleDateFormat(formatString);
        // A zero offset makes the elapsed milliseconds format as a duration, not as local clock
        // time.
        SimpleTimeZone stz = new SimpleTimeZone(0, "");
        timeFormat.setTimeZone(stz);
    }

    // implement OnChronometerTick -------------------------------------------
    public void onChronometerTick(Chronometer cmtr) {
        long mynow = System.currentTimeMillis();
        // wall-clock time at which the chronometer started
        epoch = mynow
                - (SystemClock.elapsedRealtime() - cmtr.getBase());

        // The time becomes the elapsed milliseconds. For example, 3,723,000 ms under "HH:mm:ss"
        // shows as 01:02:03.
        time.setTime(mynow - epoch);
        clockFace.setText(this.toString());
    }

    // extending functionality -----------------------------------------------
    public long getBase() {
        // Holds 0 until the first tick sets the start time.
        return epoch;
    }

    public long getTime() {
        // Elapsed milliseconds relative to the epoch stored on the last tick.
        return System.currentTimeMillis() - epoch;
    }

    public String toString() {
        return timeFormat.format(time);
    }

} // /OnTick
