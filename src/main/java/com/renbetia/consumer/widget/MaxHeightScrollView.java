/*
 * A ScrollView whose height is capped by a maxHeight layout attribute. The constructors read the
 * attribute once, and onMeasure swaps the parent's height spec for an at-most limit of that size
 * before normal ScrollView measuring.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.renbetia.consumer.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Cap in pixels. It is WRAP_CONTENT (-2) when the layout gives attributes without maxHeight,
     * and onMeasure treats that as no cap.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Skipped in the layout editor, so the attribute is not read there.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle, int style) {
        super(context, attrs, defStyle, style);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // getDimensionPixelOffset converts dp and other units to whole pixels, truncating any
            // fraction.
            maxHeight = t.getDimensionPixelOffset(R.styleable.MaxHeightScrollView_maxHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            t.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded. Height becomes at most maxHeight, whatever space
        // the parent offers; without the attribute (WRAP_CONTENT) the parent's spec stays.
        if (maxHeight >= 0) {
            // Example: with maxHeight 300 and a parent spec of EXACTLY 800, the spec becomes
            // AT_MOST 300. Content 120 tall then measures 120, and content 900 tall measures 300
            // and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
