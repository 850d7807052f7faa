package com.renbetia.consumer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renbetia.consumer.R;

/**
 * The bar laid over a playing video: its button steps the picture layout through origin (0),
 * scale (1), stretch (2) and zoom (3) and reports each change to the OnVideoChangeListener.
 */
public class MediaController extends FrameLayout implements View.OnClickListener {
    private static final int VIDEO_LAYOUT_COUNT = 4;

    public interface OnVideoChangeListener {
        void onVideoChange(int layoutType);
    }

    private OnVideoChangeListener mOnVideoChangeListener;
    /** The players start in zoom (3). */
    private int mLayoutType = 3;

    /**
     * @param isLocalVideo whether the video is a file on the device; the bar is the same for both.
     */
    public MediaController(Context context, boolean isLocalVideo) {
        super(context);
        Button layoutButton = new Button(context);
        layoutButton.setText(R.string.media_controller_video_layout);
        layoutButton.setOnClickListener(this);
        addView(layoutButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setOnVideoChangeListener(OnVideoChangeListener listener) {
        mOnVideoChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        mLayoutType = (mLayoutType + 1) % VIDEO_LAYOUT_COUNT;
        if (mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onVideoChange(mLayoutType);
        }
    }
}
