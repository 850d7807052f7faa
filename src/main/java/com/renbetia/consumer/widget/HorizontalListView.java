/*
 * Children are built from a ListAdapter and rebuilt in full whenever the adapter reports a change
 * through the shared observer. Measuring gives each child an equal slice of the width, and layout
 * places them left to right. Children are added with addViewInLayout, and a single requestLayout
 * follows the rebuild. Selection is not tracked: getSelectedView returns null and setSelection
 * does nothing.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of the adapter's items side by side, sharing the width equally (a tab bar); tapping an
 * item reports it to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Both notifications rebuild the whole row, so a data change and an invalidation lead to the
     * same full refill.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer trigger fillViews
        // on this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    /** Rebuilds the row, reusing each position's old view. */
    private void fillViews() {
        // Children are copied out before removal so that getView can reuse the view at the same
        // position; positions past the old count get null and the adapter must create a view.
        View[] oldViews = new View[getChildCount()];
        for (int i = 0; i < oldViews.length; i++) {
            oldViews[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View child = mAdapter.getView(i, i < oldViews.length ? oldViews[i] : null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a per-child final copy of i, so each click reports its own index
                    // and the adapter's id for it.
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
            LayoutParams params = child.getLayoutParams();
            // With preventRequestLayout true, no layout is requested per child; a child without
            // params gets WRAP_CONTENT both ways.
            addViewInLayout(child, i, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child gets exactly width / count with integer division: for a width of 1000 and
            // 3 children each is 333, leaving 1 pixel at the right. The unspecified height lets
            // each child take its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(count == 0 ? 0 : width / count, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The tallest child plus top and bottom padding is fitted to the parent's height spec by
        // resolveSize.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children start at x = 0, below the top padding, each placed at its measured width.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
