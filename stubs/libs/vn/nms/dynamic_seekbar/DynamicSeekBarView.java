// Stand-in for DynamicSeekBar (vn.nms.dynamic_seekbar, not served by any registry here): only the members LightLife calls, written from its calls.
package vn.nms.dynamic_seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar with an info text above it. setInfoText sets the text and places it over the point
 * of the bar that matches the given progress; it does not move the bar. Changes of the bar go to
 * the listener with the inner SeekBar, as the framework reports them.
 */
public class DynamicSeekBarView extends LinearLayout {

    private final TextView mInfo;
    private final SeekBar mSeekBar;
    private int mInfoProgress;

    public DynamicSeekBarView(Context context) {
        this(context, null);
    }

    public DynamicSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mInfo = new TextView(context);
        mInfo.setGravity(Gravity.CENTER);
        addView(mInfo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
        placeInfo();
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setInfoText(String text, int progress) {
        mInfo.setText(text);
        mInfoProgress = progress;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeInfo();
    }

    // Centres the info text over the progress point, kept inside the view.
    private void placeInfo() {
        int track = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        int max = mSeekBar.getMax();
        float ratio = max > 0 ? Math.min(1f, Math.max(0f, (float) mInfoProgress / max)) : 0f;
        float x = mSeekBar.getLeft() + mSeekBar.getPaddingLeft() + track * ratio - mInfo.getWidth() / 2f;
        mInfo.setTranslationX(Math.max(0, Math.min(x, getWidth() - mInfo.getWidth())) - mInfo.getLeft());
    }
}
