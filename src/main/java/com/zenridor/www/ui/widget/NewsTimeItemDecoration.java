/*
 * Reserves space above each item that starts a new day and draws that day's header there. The day
 * of an item is the first ten characters of its pubTime. An item starts a day when it is at
 * position 0 or when its day differs from the item before it. getItemOffsets makes the room and
 * onDraw paints the text in it, and both ask isFirstOfDay, so setData and clear must keep the list
 * in step with the adapter.
 */
package com.zenridor.www.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.zenridor.www.entity.response.NewsFlashItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a day header (e.g. "12月15日 星期二") above the first news item of each day.
 * Its data must match the adapter's list, position for position.
 */
public class NewsTimeItemDecoration extends RecyclerView.ItemDecoration {

    private final List<NewsFlashItemBean> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textLeft;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat headerFormat = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA);

    public NewsTimeItemDecoration(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        textLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        paint.setFakeBoldText(true);
    }

    /**
     * Appends a page of items.
     */
    public void setData(List<NewsFlashItemBean> list) {
        data.addAll(list);
    }

    public void clear() {
        data.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is added only above an item that starts a day. For any other item, or for
        // NO_POSITION (-1), dayKey returns null and the top offset is 0.
        outRect.set(0, isFirstOfDay(parent.getChildAdapterPosition(view)) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isFirstOfDay(position)) continue;
            // text vertically centred in the reserved space above the item
            float baseline = child.getTop() - headerHeight / 2f - (fm.ascent + fm.descent) / 2f;
            c.drawText(headerText(dayKey(position)), textLeft, baseline, paint);
        }
    }

    private boolean isFirstOfDay(int position) {
        String day = dayKey(position);
        // Two items with the same ten-character prefix share one header. An item whose pubTime is
        // null or shorter than ten characters gets none, and the next dated item after it does get
        // one, because its predecessor's key is null.
        return day != null && (position == 0 || !day.equals(dayKey(position - 1)));
    }

    /**
     * The "yyyy-MM-dd" part of the item's pubTime, or null when there is none.
     */
    private String dayKey(int position) {
        if (position < 0 || position >= data.size()) return null;
        String pubTime = data.get(position).getPubTime();
        return pubTime == null || pubTime.length() < 10 ? null : pubTime.substring(0, 10);
    }

    private String headerText(String day) {
        try {
            return headerFormat.format(dayFormat.parse(day));
        } catch (ParseException e) {
            // A day that cannot be parsed is drawn as its raw ten characters.
            return day;
        }
    }
}
