/*
 * A ViewPager page transform that hides pages more than one page away from centre. Pages within
 * one page shrink toward 85% scale, slide toward the centre and fade from opaque to
 * half-transparent.
 */
package com.renbetia.consumer.widget;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    @SuppressLint("NewApi")
	public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // Example: at position 0.1 the scale is 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈
            // 0.67. For a 1000 by 1600 page the margins are 50 and 80, giving translationX -50 +
            // 40 = -10. From position 0.15 outward the scale stays at 0.85 and alpha at 0.5.
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * 0.5f);

        } else {
            view.setAlpha(0);
        }
    }
}
