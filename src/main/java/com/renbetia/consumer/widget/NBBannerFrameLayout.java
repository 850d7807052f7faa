/*
 * A FrameLayout subclass that adds no behaviour; each constructor just passes its arguments to the
 * matching FrameLayout constructor.
 */
package com.renbetia.consumer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NBBannerFrameLayout extends FrameLayout {

    public NBBannerFrameLayout(Context context) {
        super(context);
    }

    public NBBannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NBBannerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument super constructor exists only from API level 21, and the annotation turns
     * off lint's check for that.
     */
    @SuppressLint("NewApi")
    public NBBannerFrameLayout(Context context, AttributeSet attrs, int defStyle, int style) {
        super(context, attrs, defStyle, style);
    }
}
