/*
 * An ImageView whose measured size is fixed when it is constructed. Its width is a quarter of the
 * display width, and its height is the intrinsic width of the ic_radio_btn_indicator drawable,
 * whatever the parent offers.
 */
package com.renbetia.consumer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renbetia.consumer.R;

public class RadioButtonIndicator extends ImageView {
    private int defaultWidth = 0;
    private int indicatorHeight = 0;

	public RadioButtonIndicator(Context context) {
		this(context, null);
	}

	public RadioButtonIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RadioButtonIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // In the layout editor computeSize is skipped, so both fields stay 0 and the view measures
        // 0 by 0.
        if (!isInEditMode()) {
            computeSize(context);
        }
	}

    private void computeSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        // Integer division, so a 1080-pixel-wide display gives 270 and a 1081-pixel one also gives
        // 270.
        defaultWidth = metrics.widthPixels / 4;
        // The height comes from the drawable's intrinsic width, not its height.
        indicatorHeight = getResources().getDrawable(R.drawable.ic_radio_btn_indicator).getIntrinsicWidth();
    }

	public int getDefaultWidth() {
		return defaultWidth;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(RadioButtonIndicator.class.getSimpleName(), "widthMeasureSpec : " + widthMeasureSpec + "; width : " + defaultWidth);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.getMode(widthMeasureSpec));
        Log.i(RadioButtonIndicator.class.getSimpleName(), "widthMeasureSpec after : " + widthMeasureSpec + "; width : " + defaultWidth);
        Log.i(RadioButtonIndicator.class.getSimpleName(), "heightMeasureSpec : " + heightMeasureSpec + "; heightMeasureSpec : " + heightMeasureSpec);
        Log.i(RadioButtonIndicator.class.getSimpleName(), "heightMeasureSpec : " + MeasureSpec.getSize(heightMeasureSpec));
        // Neither measure spec reaches this call, so the size is always defaultWidth by
        // indicatorHeight, for example 270 by the drawable's width on a 1080-pixel display.
        setMeasuredDimension(defaultWidth, indicatorHeight);
    }
}
