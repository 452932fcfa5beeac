/*
 * Renders one row of a news-flash timeline: setData binds a NewsFlashItemBean to the inflated
 * title, time, content and market views, and onDraw paints a vertical line and a dot at the left
 * edge behind the children. The bound bean is kept in data, so the dot colour and the share popup
 * opened by the invite click both follow the latest binding. Tapping the content switches between
 * four and a hundred visible lines, and detaching from the window dismisses any share popup still
 * held.
 */
package com.zenridor.www.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenridor.www.R;
import com.zenridor.www.entity.response.NewsFlashItemBean;
import com.zenridor.www.ui.activity.CodeLoginActivity;
import com.zenridor.www.ui.pop.NewsFlashSharePop;
import com.zenlelix.user.UserInfoManager;
import com.zenlelix.util.LogUtil;
import com.zenlelix.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @描述 新闻快讯item
 */

public class NewsFlashItemView extends ConstraintLayout {

    private String TAG = "NewsFlashItemView";
    private NewsFlashSharePop newsFlashSharePop;//分享pop
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout llInvite;
    private LinearLayout llMarket;
    private TextView tvCoinRatio;
    private TextView tvCoinSymbol;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat format;
    private View dot;
    private View line;
    /**
     * Tracks whether the content is expanded; setData resets it to false together with the
     * four-line limit, so a row bound again never starts expanded.
     */
    private boolean isFull = false;
    private NewsFlashItemBean data;
    private ConstraintLayout.LayoutParams params = null;
    private Paint paint = null;
    /**
     * Horizontal pixel offset of the timeline, read from dp12; the line and the dot share this x,
     * so the dot sits centred on the line.
     */
    private int lineMargin = 0;

    public NewsFlashItemView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStrokeWidth(2);
        lineMargin = context.getResources().getDimensionPixelSize(R.dimen.dp12);
        // ViewGroups skip onDraw by default, and without this call the timeline line and dot would
        // not be painted.
        setWillNotDraw(false);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_item_news_flash, this, true);
        // Full width and wrapped height; the LinearLayout constants carry the same MATCH_PARENT
        // and WRAP_CONTENT values as any ViewGroup.LayoutParams.
        params = new ConstraintLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        tvTitle = findViewById(R.id.title);
        tvTime = findViewById(R.id.time);
        tvContent = findViewById(R.id.content);
        llInvite = findViewById(R.id.invite);
        llMarket = findViewById(R.id.ll_market);
        tvCoinRatio = findViewById(R.id.coinRatio);
        tvCoinSymbol = findViewById(R.id.coinSymbol);
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // KK is the 0-11 hour, so a pubTime at 14:07 that was parsed by format comes out as 02:07
        // PM, followed by year.month.day.
        simpleDateFormat = new SimpleDateFormat("KK:mm aa, yyyy.MM.dd", Locale.ENGLISH);
        setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp20));
        initListener();
    }

    private void initListener() {
        //内容点击事件
        tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFull) {
                    tvContent.setMaxLines(100);
                    isFull = true;
                } else {
                    tvContent.setMaxLines(4);
                    isFull = false;
                }
            }
        });
        //邀请点击事件
        llInvite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, and only the latest one is kept in
                // newsFlashSharePop, which onDetachedFromWindow later dismisses.
                newsFlashSharePop = new NewsFlashSharePop(getContext());
                newsFlashSharePop.setEntity(data);
                newsFlashSharePop.show();
            }
        });
    }

    public void setData(NewsFlashItemBean data) {
        if (data == null) return;
        this.data = data;
        // Important flashes show a green time, the others the ordinary one; each bound row starts
        // collapsed.
        if (data.getIsType()) {
            tvTime.setTextColor(getResources().getColor(R.color.colorBootomGreen));
        } else {
            tvTime.setTextColor(getResources().getColor(R.color.colorHintText));
        }
        tvContent.setMaxLines(4);
        isFull = false;
        tvTitle.setText(data.getTitle());
        try {
            // If pubTime does not match format, the exception is only printed and tvTime keeps the
            // text it had before.
            String time = simpleDateFormat.format(format.parse(data.getPubTime()));
            tvTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tvContent.setText(data.getContent());
        // Rows without market data hide the coin row and rows with it show it again, because a
        // view bound a second time may still carry the visibility of its previous data.
        if (data.getMarket() == null) {
            if (llMarket.getVisibility() == VISIBLE) llMarket.setVisibility(GONE);
        } else {
            if (llMarket.getVisibility() == GONE) llMarket.setVisibility(VISIBLE);
            tvCoinSymbol.setText(data.getMarket().getCoinName());
            String ratio = data.getMarket().getTodayRatio();
            // An empty ratio counts as 0.00, and only a positive value turns green, so 0.00 and
            // -1.20 are red while 1.20 is green and shows as 1.20%.
            if (TextUtils.isEmpty(ratio)) ratio = "0.00";
            double ratio1 = Double.parseDouble(ratio);
            if (ratio1 > 0) {
                tvCoinRatio.setTextColor(getResources().getColor(R.color.colorBootomGreen));
            } else {
                tvCoinRatio.setTextColor(getResources().getColor(R.color.colorBottomRed));
            }

            tvCoinRatio.setText(ratio + "%");
        }


    }

    /*
     * 未登录时跳转到登录界面
     * */
    private boolean isLogin() {
        String token = UserInfoManager.getInstance().getToken();
        if (StringUtil.isEmpty(token)) {
            getContext().startActivity(new Intent(getContext(), CodeLoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.white_20));
        // Vertical line over the full measured height at x = lineMargin, drawn with the 2px stroke
        // set in the constructor.
        canvas.drawLine(lineMargin, 0, lineMargin, getMeasuredHeight(), paint);
        if (data != null && data.getIsType()) {
            paint.setColor(getResources().getColor(R.color.colorBootomGreen));
        } else {
            paint.setColor(Color.parseColor("#383C3F"));
        }

        // Dot of radius dp3 centred dp22 from the top; it is green for important flashes and dark
        // grey otherwise, or before any data is bound.
        canvas.drawCircle(lineMargin, getContext().getResources().getDimensionPixelSize(R.dimen.dp22), getContext().getResources().getDimensionPixelSize(R.dimen.dp3), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.i(TAG, "onDetachedFromWindow");
        // Dismisses the popup if one was opened and drops the reference, so the row no longer
        // holds it.
        if (newsFlashSharePop != null) {
            newsFlashSharePop.onDismiss();
            newsFlashSharePop = null;
        }
    }
}
