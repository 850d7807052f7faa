/*
 * Shows a frameless dialog that spans the full width and fills the screen from just under the top
 * bar down to the bottom edge. A tap outside closes it.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.renbetia.consumer.R;
import com.renbetia.consumer.util.Utils;

/**
 * 功能描述： 宽度铺满、从顶部栏下方开始显示的对话框Fragment
 */
public class NBSimpleDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are adjusted in onStart because the dialog and its window exist by
        // then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The offset, from the top of the screen, is the top bar height plus the status bar
        // height. For example, 48 + 24 = 72 px.
        int topMargin = getResources().getDimensionPixelSize(R.dimen.category_language_select_height)
                + Utils.getStatusBarHeight(getContext());
        layoutParams.gravity = Gravity.TOP;
        // With top gravity, y is measured down from the top of the screen.
        layoutParams.y = topMargin;
        // The height is the screen height minus the offset, so the bottom lines up with the screen
        // edge. For example, a 1920 px screen with a 72 px offset gives 1848 px.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) Utils.getScreenHeight() - topMargin);
        window.setAttributes(layoutParams);
        getDialog().setCanceledOnTouchOutside(true);

    }
}
