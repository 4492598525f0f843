package com.ci123.m_raisechildren.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text, when longer than its lines allow, ends in an ellipsis.
 */
public class TextViewMultilineEllipse extends TextView {

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ellipsis appears only once a line limit is set, through setMaxLines or a layout
        // attribute.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
