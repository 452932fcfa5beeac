/*
 * A plain TextView with two constructors; setMText only forwards to setText and adds no handling
 * of its own.
 */
package com.zenridor.www.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for explanation texts of mixed Chinese and Latin characters.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }
}
