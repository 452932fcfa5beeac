/*
 * Draws three pieces side by side: a reached bar, the integer percentage, then an unreached bar.
 * The text sits between the two bars with a fixed gap on each side. Sizes are fixed in the
 * constructor from screen density. setProgress clamps the value and triggers a redraw. onDraw
 * derives every position from mProgress and the current width, so nothing is cached between
 * frames.
 */
package com.zenlelix.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: a reached bar, the percentage text, then an unreached bar.
 */
public class NumberProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 3 * density;
        mTextOffset = 4 * density;
        mReachedPaint.setColor(Color.parseColor("#1BAA54"));
        mUnreachedPaint.setColor(Color.parseColor("#3A444C"));
        mTextPaint.setColor(Color.parseColor("#1BAA54"));
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height fits whichever is taller, the text line or the bar, plus vertical padding. Width
        // takes whatever the parent offers.
        float content = Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight);
        int height = resolveSize((int) Math.ceil(content) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage. With mMax fixed at 100 it equals mProgress, so 37 gives "37%".
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The two bars share the width left after the text and a gap on each side. This value is
        // never negative.
        float barSpace = Math.max(0, right - left - textWidth - 2 * mTextOffset);

        // Example: 300 px wide, no padding, "50%" measuring 30 px, offset 12 px. barSpace is 246
        // and reachedEnd is 123. The text starts at 135, and the unreached bar runs from 177 to
        // 300.
        float reachedEnd = left + barSpace * mProgress / mMax;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        // At 0 the text starts at the left edge, with no leading gap.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // ascent is negative, so subtracting half of descent+ascent centres the glyphs vertically
        // on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100% unreachedStart equals right, so no unreached bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }

    public void setProgress(int progress) {
        // Only a redraw is needed here, since the measured height doesn't depend on progress.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }
}
