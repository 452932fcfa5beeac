// Stand-in for SmartRefreshHeader 1.1.0's MaterialHeader (not served by the registry): a ring spinner header.
// SmartRefreshLayout marks it activated while refreshing; it then spins through the colour scheme.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MaterialHeader extends View {

    private int[] colors = {0xFF0099CC};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
            invalidate();
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (70 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 12 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        // Unlike the library's header, the ring does not grow with the pull and has no shadowed
        // disc behind it; it only spins while activated.
        if (isActivated()) {
            // One turn per second; the colour moves on with each turn.
            long t = SystemClock.uptimeMillis();
            paint.setColor(colors[(int) (t / 1000 % colors.length)]);
            canvas.drawArc(ring, (t % 1000) * 0.36f, 270, false, paint);
            postInvalidateOnAnimation();
        } else {
            paint.setColor(colors[0]);
            canvas.drawArc(ring, -90, 270, false, paint);
        }
    }
}
