package com.renbetia.consumer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetia.consumer.R;

/**
 * A text shown on a few lines with a toggle (child expand_collapse) that opens it to its full
 * length and closes it again; the text itself is the child expandable_text. In a list, each row's
 * state is kept by position in the array passed to setText, so it survives view recycling.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 2;

    private TextView mTextView;
    private TextView mButton;
    private boolean mCollapsed = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.expandable_text);
        mButton = (TextView) findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        requestLayout();
    }

    public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        mTextView.setText(text);
        requestLayout();
    }

    /** Measures the full text first; only a text longer than the collapsed lines gets the toggle. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mButton.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextView.getLineCount() > MAX_COLLAPSED_LINES) {
            mButton.setVisibility(VISIBLE);
            mButton.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
            if (mCollapsed) {
                mTextView.setMaxLines(MAX_COLLAPSED_LINES);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
