/*
 * setViewPager moves the page listener to the new pager and rebuilds the icons; after that each
 * page selection only flips the icons' selected state, and each icon's drawable decides how that
 * state looks. Pages added or removed later appear only after notifyDataSetChanged.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per page of a ViewPager whose adapter is an IconPagerAdapter; the icon of the
 * current page is selected. notifyDataSetChanged rebuilds the row when the pages change.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // The old pager is unhooked so its page changes no longer move this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        // The cast throws if the pager's adapter is not an IconPagerAdapter; a null adapter leaves
        // the row empty.
        IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
        // 3dp margin on every side, so neighbouring icons sit 6dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; iconAdapter != null && i < iconAdapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconAdapter.getIconResId(i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(icon, params);
        }
        // The pager's current item is marked right away, without waiting for a page change.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            // One icon is selected when item is within range; an out-of-range item leaves all
            // unselected.
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
