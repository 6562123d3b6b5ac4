// Stand-in for CircleProgressView (at.grabner.circleprogress, not served by any registry here): only the members LightLife calls, written from its calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc that covers value / max of the circle, starting at the top and running
 * clockwise. The value is shown at once (no animation), so getCurrentValue() returns the value
 * last set.
 */
public class CircleProgressView extends View {

    private float mMaxValue = 100;
    private float mValue = 0;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 8 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(0xFFE0E0E0);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(0xFF8BC34A);
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public float getCurrentValue() {
        return mValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        if (mMaxValue > 0 && mValue > 0) {
            float sweep = 360 * Math.min(mValue, mMaxValue) / mMaxValue;
            canvas.drawArc(mBounds, -90, sweep, false, mBarPaint);
        }
    }
}
