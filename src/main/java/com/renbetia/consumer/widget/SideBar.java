/*
 * onDraw splits the height into 27 equal slots and centres each letter in its slot; onTouchEvent
 * maps the finger's y to a slot the same way, so drawn and touched letters line up. mChoose links
 * the two: a touch sets it, drawing colours that letter, and lifting resets it. The listener fires
 * only when the slot changes, not on every move.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical strip of the index letters A to Z and "#". Touching or sliding over it reports the
 * letter under the finger and shows it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * The letter under the finger, -1 when untouched.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mOnTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slot height as a float; for a height of 540 each of the 27 letters gets 20 pixels.
        float slot = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0xFF, 0x73, 0x02) : Color.DKGRAY);
            // drawText's y is the baseline, so subtracting half of ascent plus descent centres the
            // glyphs on the slot's middle line.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y = 250 on a height of 540 gives 250 / 540 * 27 = 12.5, truncated to 12, letter M.
        // Truncation toward zero also maps a y slightly above the top to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        int action = event.getAction();
        // Lifting or cancelling clears the choice and hides the overlay without calling the
        // listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.GONE);
            }
        } else if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mOnTouchingLetterChangedListener != null) {
                mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
