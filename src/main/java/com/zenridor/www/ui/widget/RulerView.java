/*
 * Draws a ruler with one tick every step from min to max, and keeps offset as its only scroll
 * state: at offset 0, min sits under the centre line, and each further tick lies tickSpacing
 * pixels on. A drag moves offset directly. A fast release hands offset to an OverScroller, whose
 * positions computeScroll feeds back through moveTo. When motion ends, finishScrolling snaps
 * offset to a tick. moveTo is the only place that reports a changed value, so setCurrentValue and
 * setScope move the ruler without reporting anything.
 */
package com.zenridor.www.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Horizontal ruler of values from min to max in steps. Dragging or flinging scrolls it; the value
 * under the centre line is reported through OnRulerViewScrollListener.onChanged.
 */
public class RulerView extends View {

    public interface OnRulerViewScrollListener {
        void onChanged(RulerView rulerView, int oldValue, int newValue);

        void onScrollingStarted(RulerView rulerView);

        void onScrollingFinished(RulerView rulerView);
    }

    /** A long tick with a label every this many steps. */
    private static final int LABEL_EVERY = 10;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private final float shortTick;
    private final float longTick;
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnRulerViewScrollListener listener;

    private int min = 0;
    private int max = 100;
    private int step = 1;
    /**
     * Always min plus a whole number of steps, and never beyond the last tick.
     */
    private int value = 0;
    /** Distance in px from the min tick to the centre line. */
    private float offset;
    private float lastX;
    private boolean scrolling;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 10 * density;
        shortTick = 12 * density;
        longTick = 22 * density;
        tickPaint.setColor(Color.parseColor("#8A8F99"));
        tickPaint.setStrokeWidth(density);
        centerPaint.setColor(Color.parseColor("#00B37E"));
        centerPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#8A8F99"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setScrollingListener(OnRulerViewScrollListener listener) {
        this.listener = listener;
    }

    public void setScope(int min, int max, int step) {
        this.min = min;
        // A max below min is raised to min and a step under 1 becomes 1, so maxIndex is never
        // negative and nothing divides by zero; the current value is then clamped again to the new
        // scope.
        this.max = Math.max(min, max);
        this.step = Math.max(1, step);
        setCurrentValue(value);
    }

    /** Moves the ruler to the value (clamped to the scope) without reporting it. */
    public void setCurrentValue(int value) {
        scroller.forceFinished(true);
        // With min 0 and step 5, a value of 12 gives index 2.4, which rounds to 2 and becomes 10;
        // a value of 13 gives index 2.6, which rounds to 3 and becomes 15.
        this.value = valueAt(indexOf(value));
        offset = indexOf(this.value) * tickSpacing;
        invalidate();
    }

    private int maxIndex() {
        // Integer division drops a partial last step: min 0, max 103 and step 5 give 20, so the
        // last tick is 100.
        return (max - min) / step;
    }

    private int indexOf(int v) {
        return Math.max(0, Math.min(maxIndex(), Math.round((v - min) / (float) step)));
    }

    private int valueAt(int index) {
        return min + index * step;
    }

    private void moveTo(float newOffset) {
        // The value is the tick nearest the centre line: with a tickSpacing of 30 px, an offset of
        // 44 gives round(1.47) = 1, the second tick.
        offset = Math.max(0, Math.min(maxIndex() * tickSpacing, newOffset));
        int newValue = valueAt(Math.round(offset / tickSpacing));
        if (newValue != value) {
            int old = value;
            value = newValue;
            if (listener != null) listener.onChanged(this, old, newValue);
        }
        invalidate();
    }

    private void finishScrolling() {
        // Snaps to the tick of the last reported value, so the ruler comes to rest exactly on a
        // tick. onScrollingFinished fires only if a scroll had started.
        offset = indexOf(value) * tickSpacing;
        invalidate();
        if (scrolling) {
            scrolling = false;
            if (listener != null) listener.onScrollingFinished(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // A touch that stops a running fling finds scrolling still true, so
                // onScrollingStarted is not sent twice.
                if (!scrolling) {
                    scrolling = true;
                    if (listener != null) listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases offset, which brings higher values under the
                // centre line.
                moveTo(offset + lastX - event.getX());
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                if (Math.abs(vx) > minFlingVelocity) {
                    // The velocity is negated because a leftward fling (negative vx) must increase
                    // offset; the fling stays between 0 and the offset of the last tick.
                    scroller.fling((int) offset, 0, -vx, 0, 0, (int) (maxIndex() * tickSpacing), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    finishScrolling();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // On each animation frame, values passed during the fling are reported through moveTo, and
        // the ruler snaps once the scroller stops.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX());
            if (scroller.isFinished()) {
                finishScrolling();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        // only the ticks that are on screen
        int first = Math.max(0, (int) Math.floor((offset - centerX) / tickSpacing));
        int last = Math.min(maxIndex(), (int) Math.ceil((offset + centerX) / tickSpacing));
        for (int i = first; i <= last; i++) {
            float x = centerX + i * tickSpacing - offset;
            int v = valueAt(i);
            // Labels depend on the value divided by step, not on the index: with min 5 and step 5,
            // the long labelled ticks fall on 50, 100 and so on.
            boolean labelled = (v / step) % LABEL_EVERY == 0;
            canvas.drawLine(x, bottom, x, bottom - (labelled ? longTick : shortTick), tickPaint);
            if (labelled) {
                // The label sits just above the long tick, lifted by its descent plus 4 px.
                canvas.drawText(String.valueOf(v), x, bottom - longTick - textPaint.descent() - 4, textPaint);
            }
        }
        canvas.drawLine(centerX, getPaddingTop(), centerX, bottom, centerPaint);
    }
}
