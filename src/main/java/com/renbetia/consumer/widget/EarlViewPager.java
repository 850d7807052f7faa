package com.renbetia.consumer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose height follows its width: height = width / ratio. Without a ratio it takes the
 * height the layout gives it.
 */
public class EarlViewPager extends ViewPager {

    private float mRatio = 0;

    public EarlViewPager(Context context) {
        super(context);
    }

    public EarlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
