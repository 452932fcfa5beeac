// Stand-in for MPAndroidChart 3.x (not served by the registry): a View that draws its LineData as lines
// (straight or cubic, optionally filled) and highlights the point nearest a touch. No zoom, axes or legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View implements LineDataProvider {

    private LineData data;
    /**
     * The description is kept but never drawn; the library draws its text, by default "Description
     * Label", in the chart's bottom-right corner unless it is disabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float xMin;
    private float xMax;

    private boolean touchEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private float maxHighlightDistance;
    private String noDataText = "No chart data available.";

    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private Highlight highlighted;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float phaseY = 1f;

    private final RectF content = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHighlightDistance = dp(500f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                if (gestureListener != null) gestureListener.onChartSingleTapped(e);
                // A tap on the highlighted point (or on nothing) clears the highlight.
                Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                highlightValue(h == null || same(h, highlighted) ? null : h);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) gestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) gestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        if (hasEntries()) {
            xMin = data.getXMin();
            xMax = data.getXMax();
            if (xMin == xMax) {
                xMin -= 1f;
                xMax += 1f;
            }
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // This stand-in never zooms: the whole data range is always shown, with nothing to drag or
    // scale, so these four switches have nothing to turn on or off.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    // In dp, as in the library.
    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = dp(distance);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Highlights the point (null clears). A change is reported to the value-selected listener;
     * highlighting the point already highlighted reports nothing.
     */
    public void highlightValue(Highlight h) {
        Entry e = h == null || data == null ? null : data.getEntryForHighlight(h);
        if (e == null) h = null;
        boolean changed = !same(h, highlighted);
        highlighted = h;
        invalidate();
        // The library's one-argument highlightValue calls no listener, since it passes
        // callListener as false; here every change is reported, also when the app calls this
        // directly.
        if (changed && selectionListener != null) {
            if (h == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
    }

    /**
     * The point whose x is nearest the touch x (over all data sets, the one nearest on screen),
     * or null when there is no data or it lies farther than the max highlight distance.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasEntries()) return null;
        computeContent();
        float xValue = xMin + (x - content.left) / content.width() * (xMax - xMin);
        Highlight best = null;
        float bestDistance = maxHighlightDistance;
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry nearest = null;
            for (Entry e : sets.get(i).getValues()) {
                if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) nearest = e;
            }
            if (nearest == null) continue;
            float distance = (float) Math.hypot(x - px(nearest.getX()), y - py(nearest.getY()));
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = new Highlight(nearest.getX(), nearest.getY(), i);
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch is refused here while every set is empty as well; the library refuses only when
        // data is null or touch is disabled.
        if (!touchEnabled || !hasEntries()) return false;
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastGesture = ChartGesture.NONE;
                if (gestureListener != null) gestureListener.onChartGestureStart(ev, lastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                if (highlightPerDragEnabled && (lastGesture == ChartGesture.DRAG
                        || Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop)) {
                    // Scrub along the line: keep the touch and highlight the nearest point.
                    lastGesture = ChartGesture.DRAG;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    Highlight h = getHighlightByTouchPoint(ev.getX(), ev.getY());
                    if (h != null) highlightValue(h);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (gestureListener != null) gestureListener.onChartGestureEnd(ev, lastGesture);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasEntries()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeContent();
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (highlighted != null) {
            drawHighlight(canvas, data.getDataSets().get(highlighted.getDataSetIndex()), highlighted);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> values = set.getValues();
        int n = values.size();
        if (n == 0) return;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = px(values.get(i).getX());
            ys[i] = py(values.get(i).getY() * phaseY);
        }

        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int j = 1; j < n; j++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Control points as in the library's cubic renderer.
                float k = set.getCubicIntensity();
                int prevPrev = Math.max(j - 2, 0);
                int prev = j - 1;
                int next = Math.min(j + 1, n - 1);
                line.cubicTo(xs[prev] + (xs[j] - xs[prevPrev]) * k, ys[prev] + (ys[j] - ys[prevPrev]) * k,
                        xs[j] - (xs[next] - xs[prev]) * k, ys[j] - (ys[next] - ys[prev]) * k,
                        xs[j], ys[j]);
            } else {
                line.lineTo(xs[j], ys[j]);
            }
        }

        if (set.isDrawFilledEnabled()) {
            float fillValue = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this)
                    : set.getYMin() >= 0 ? axisLeft.getAxisMinimum() : set.getYMax() <= 0 ? axisLeft.getAxisMaximum() : 0f;
            float fillY = py(fillValue);
            Path fill = new Path(line);
            fill.lineTo(xs[n - 1], fillY);
            fill.lineTo(xs[0], fillY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                // The library's default fill colour and alpha.
                fillPaint.setColor(Color.argb(85, 140, 234, 255));
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        canvas.drawPath(line, linePaint);

        if (set.isDrawCirclesEnabled()) {
            for (int i = 0; i < n; i++) drawCircle(canvas, set, xs[i], ys[i]);
        }
        // Values are drawn however many entries there are; the library skips them once the entry
        // count reaches its max visible count, 100 by default.
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(set.getValueTextSize()));
            float lift = dp(set.getCircleRadius()) * (set.isDrawCirclesEnabled() ? 1.75f : 0.875f);
            for (int i = 0; i < n; i++) {
                // Written with "0.##", so at most two decimals with trailing zeros dropped and no
                // grouping; the library's default formatter writes a fixed number of decimals
                // chosen from the data's range, with grouping separators.
                canvas.drawText(valueFormat.format(values.get(i).getY()), xs[i], ys[i] - lift, textPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, LineDataSet set, Highlight h) {
        float x = px(h.getX());
        float y = py(h.getY() * phaseY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        linePaint.setColor(set.getHighLightColor());
        canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (set.isDrawCirclesPerEnabled()) drawCircle(canvas, set, x, y);
    }

    private void drawCircle(Canvas canvas, LineDataSet set, float x, float y) {
        fillPaint.setColor(set.getCircleColor());
        canvas.drawCircle(x, y, dp(set.getCircleRadius()), fillPaint);
        if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
            fillPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), fillPaint);
        }
    }

    private boolean hasEntries() {
        if (data == null) return false;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getValues().isEmpty()) return true;
        }
        return false;
    }

    // The plotting area: the view less its padding and the library's 15dp minimum offset.
    private void computeContent() {
        float offset = dp(15f);
        content.set(getPaddingLeft() + offset, getPaddingTop() + offset,
                getWidth() - getPaddingRight() - offset, getHeight() - getPaddingBottom() - offset);
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    /**
     * Every set is placed on the left axis's range; the library maps each set through the axis it
     * depends on, left or right.
     */
    private float py(float y) {
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (y - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static boolean same(Highlight a, Highlight b) {
        if (a == null || b == null) return a == b;
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getDataSetIndex() == b.getDataSetIndex();
    }
}
