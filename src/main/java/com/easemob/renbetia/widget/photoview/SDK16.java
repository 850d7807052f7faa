/*
 * Calls View.postOnAnimation, which runs the runnable on the next animation frame; the target
 * marks it API 16 and later.
 */
package com.easemob.renbetia.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
