/*
 * Fills the view's width from the left in proportion to a 0–100 progress value. The value can be
 * set at once with setNormalProgress or animated with setCurProgress. Each animation frame goes
 * through setNormalProgress, so clamping and redraw happen in one place. Only one animator is live
 * at a time: starting a new one cancels the old one without firing its end callback.
 */
package com.zenlelix.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin loading line at the top of a web page; its width follows the progress (0-100).
 */
public class WebViewTopLoading extends View {

    public interface OnEndListener {
        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public WebViewTopLoading(Context context) {
        this(context, null);
    }

    public WebViewTopLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3E8BFF"));
    }

    public void setNormalProgress(int progress) {
        // The value is clamped to 0–100, so 120 draws the full width.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Animates from the current progress to the given one and calls listener.onEnd() when done.
     */
    public void setCurProgress(int progress, long durationMs, final OnEndListener listener) {
        // Listeners are removed before cancelling, because cancel also fires onAnimationEnd and
        // would call the superseded listener.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // The animation starts from the value shown now, so interrupting one doesn't jump back.
        // The target isn't clamped here; frames above 100 are clamped by setNormalProgress.
        animator = ValueAnimator.ofInt(this.progress, progress);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNormalProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at 1080 px wide and progress 45, the bar fills 486 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
