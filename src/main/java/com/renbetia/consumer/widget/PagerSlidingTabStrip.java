/*
 * setViewPager builds one weighted TextView per adapter page and registers the strip as a page
 * listener, so onPageSelected then stores the new position and restyles. mCurrentPosition is
 * shared by updateTabStyles, which colours the tabs, and onDraw, which draws the underline under
 * the child at that index. The colour and size setters restyle the existing tabs at once.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetia.consumer.R;

/**
 * One tab per page of a ViewPager, titled by the adapter's getPageTitle. A tap on a tab shows its
 * page; the current page's tab is underlined and coloured.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private int mCurrentPosition;
	private int mTextColor;
	private int mSelectedTextColor;
	private int mTextSize;
	/**
	 * 2dp converted to pixels once in the constructor.
	 */
	private final int mIndicatorHeight;
	private final Paint mIndicatorPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default; clearing willNotDraw lets the underline be
		// drawn.
		setWillNotDraw(false);
		mSelectedTextColor = getResources().getColor(R.color.nb_base_color);
		mTextColor = getResources().getColor(R.color.personal_info_item_color);
		// The default 14sp is stored in pixels, the same unit setTextSize takes.
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		mIndicatorPaint.setColor(mSelectedTextColor);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		// The current item is read up front so the right tab is highlighted from the start.
		mCurrentPosition = viewPager.getCurrentItem();
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// The pager must already have an adapter, since its count and titles are read here.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/**
	 * The tabs' text size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			// Colour is the only mark of selection on the tab itself; the underline is drawn
			// separately in onDraw.
			tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null for an index with no child, and then no underline is drawn.
		View tab = getChildAt(mCurrentPosition);
		if (tab != null) {
			// The underline spans the selected tab's left to right edges along the bottom
			// mIndicatorHeight pixels.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The underline jumps on selection instead of following the swipe, because onPageScrolled
		// does nothing.
		mCurrentPosition = position;
		updateTabStyles();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
