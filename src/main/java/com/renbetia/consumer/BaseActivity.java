/*
 * Base screen that gives its subclasses shared setup, slide transitions and feedback helpers. On
 * creation it fetches the area cache and, when external cache storage is writable, builds a
 * ClientInfo kept in a static field shared by all instances; otherwise it shows an exit dialog.
 * Starting or finishing a screen applies paired slide animations. Progress and error feedback run
 * through two nested DialogFragments that keep their text in argument bundles, with the activity
 * holding one field for each so later calls can update or dismiss it. Error handling also sends
 * forced logouts to the login screen after clearing stored login data.
 */
package com.renbetia.consumer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.renbetia.consumer.activity.AccountLoginActivity;
import com.renbetia.consumer.cache.AreaMemoryCache;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.ClientInfo;
import com.renbetia.consumer.net.ErrorInfo;

import java.io.File;

public class BaseActivity extends FragmentActivity {
    private final static boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Null, or the progress fragment last added; it is reused while still attached, so at most one
     * progress dialog is tracked at a time.
     */
    private ProgressDialogFragment mProgressDialog;
    private ErrorDialogFragment mErrorDialog;
    protected AreaMemoryCache mAreaMemoryCache;

    /**
     * Static, so every screen shares the instance created by the most recent onCreate that found
     * writable storage; it stays null if none has.
     */
    protected static ClientInfo mClientInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAreaMemoryCache = AreaMemoryCache.getInstance(this);
        File cacheDir = getExternalCacheDir();
        // A missing or read-only external cache directory is treated as absent storage, and the
        // screen stays open only until the user confirms the exit dialog.
        if (cacheDir != null && cacheDir.canWrite()) {
            mClientInfo = new ClientInfo(getApplicationContext());
        } else {
            AlertDialog exitDialog = new AlertDialog.Builder(this)
                    .setTitle("sd卡不存在，应用将退出！").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create();
            exitDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time any screen returns to the foreground.
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    /**
     * Its single View parameter matches the signature a layout's onClick attribute needs.
     */
    public void back(View v) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress or error dialog still attached, so neither is left showing for a
        // destroyed screen.
        hideProgressDialog();
        hideErrorDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // The animation must be set right after finish; this pair slides the screen out to the
        // right, mirroring the one used on start.
        overridePendingTransition(R.anim.slide_in_left_unbounded, R.anim.slide_out_right_unbounded);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // The platform routes the plain startActivity(Intent) through this Bundle variant, so both
        // get the slide-in animation.
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.slide_in_right_unbounded, R.anim.slide_out_left_unbounded);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The two-argument startActivityForResult also ends up here, so startLoginActivity gets
        // the same animation.
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.slide_in_right_unbounded, R.anim.slide_out_left_unbounded);
    }


    public void showProgressDialog(int stringId) {
        showProgressDialog(getResources().getString(stringId));
    }

    public void showProgressDialog(String message) {
        // Progress dialogs are not cancelable unless a caller asks for it.
        showProgressDialog(message, false);
    }

    /**
     * 显示进度对话框
     *
     * @param stringId
     * @param cancelable
     */
    public void showProgressDialog(int stringId, boolean cancelable) {
        showProgressDialog(getResources().getString(stringId), cancelable);
    }
    
    /**
     * Example: showProgressDialog("A") then showProgressDialog("B", true) leaves one dialog
     * reading B that can now be cancelled, since the second call finds the first still attached.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        // A fragment that is no longer attached (the user cancelled it) is replaced by a new one.
        if (mProgressDialog == null || mProgressDialog.getFragmentManager() == null) {
            mProgressDialog = ProgressDialogFragment.getIntance(message, cancelable);
            // This is the framework fragment manager, not the support one, to match the
            // android.app DialogFragment used here.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mProgressDialog, ProgressDialogFragment.class.getSimpleName());
            // Allowing state loss keeps a call after onSaveInstanceState from throwing, though the
            // dialog may then not survive recreation.
            ft.commitAllowingStateLoss();
        } else {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancelable);
        }
    }

    public void hideProgressDialog() {
        // Can be called repeatedly; a detached fragment keeps its reference here, but the next
        // show call replaces it anyway.
        if (mProgressDialog != null && mProgressDialog.getFragmentManager() != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    public void toast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_LONG);
        // All four toast helpers center the toast on screen and differ only in duration and in
        // taking a resource id or a string.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void toast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void toastShort(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void toastShort(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showErrorDialog(int titleId, ErrorInfo errorInfo) {
        showErrorDialog(getResources().getString(titleId), errorInfo);
    }
    /**
     * errorInfo must not be null, since its fields are read before any check; the progress dialog
     * is always hidden first.
     */
    public void showErrorDialog(String title, ErrorInfo errorInfo) {
        hideProgressDialog();
        // The 415 check comes first, so a 415 is treated as a forced logout even if its type is
        // connectError.
        if (errorInfo.errorCode == 415) {
            toast(R.string.force_logout);
            ShareData.getInstance(getApplicationContext()).saveLogined(false);
            ShareData.getInstance(getApplicationContext()).clearAll();
            // Clearing the task means the login screen starts a fresh stack with no earlier screen
            // to go back to.
            startActivity(new Intent(this, AccountLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (errorInfo.errorType == ErrorInfo.ErrorType.connectError) {
            // A connection error whose message starts with this prefix is shown as a server error;
            // all other connection errors get the generic connection text.
            if (errorInfo.errorMsg != null && errorInfo.errorMsg.startsWith("Sever reponse format error")) {
                toast(getResources().getString(R.string.server_error));
            } else {
                toast(getResources().getString(R.string.connect_error));
            }
        } else {
            // Only errors that are neither forced logouts nor connection failures get a full
            // dialog, using the formatted text.
            showErrorDialog(title, errorInfo.toFormatedString());
        }
    }

    public void showErrorDialog(int titleId, int msgId) {
        Resources res = getResources();
        showErrorDialog(res.getString(titleId), res.getString(msgId));
    }

    public void showErrorDialog(String title, String errorMsg) {
        hideProgressDialog();

        // Each call adds a new fragment and this field keeps only the newest, so hideErrorDialog
        // dismisses just that one.
        mErrorDialog = ErrorDialogFragment.getInstance(title, errorMsg);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(mErrorDialog, ErrorDialogFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    public void hideErrorDialog() {
        if (mErrorDialog != null && mErrorDialog.getFragmentManager() != null) {
            mErrorDialog.dismissAllowingStateLoss();
            mErrorDialog = null;
        }
    }

    public UserInfo getUserInfo() {

        return ShareData.getInstance(this).getUserInfo();
    }

    /**
     * The same as toast(int), under the name the address editor uses.
     */
    public void showToast(int stringId) {
        toast(stringId);
    }

    /**
     * The same as startLoginActivity(), under the name the address editor uses.
     */
    public void toLogin() {
        startLoginActivity();
    }

    /**
     * The same as getUserInfo(), under the name the address editor uses.
     */
    public UserInfo getLoginUser() {
        return getUserInfo();
    }

    public static class ErrorDialogFragment extends DialogFragment {
        private static final String KEY_MSG = "message";
        private static final String KEY_TITLE = "title";

        public static ErrorDialogFragment getInstance(String title, String errorMsg) {
            ErrorDialogFragment dialogFragment = new ErrorDialogFragment();

            // Title and message go into the arguments bundle so the framework can rebuild the
            // dialog after the activity is recreated.
            Bundle args = new Bundle();
            args.putString(KEY_MSG, errorMsg);
            args.putString(KEY_TITLE, title);
            dialogFragment.setArguments(args);

            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            String errorMsg = args.getString(KEY_MSG);
            String title = args.getString(KEY_TITLE);
            return new AlertDialog.Builder(getActivity(), R.style.MyFloatDialog).setTitle(title).setMessage(errorMsg).setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false).create();
        }
    }

    public static class ProgressDialogFragment extends DialogFragment {
        private static final String KEY_MSG = "message";
        private static final String KEY_CANCEL_ABLE = "cancelable";
        /**
         * Null until onCreateDialog runs; setMessage uses this to decide whether to change the
         * live dialog or the stored arguments.
         */
        private ProgressDialog mDialog;

        public static ProgressDialogFragment getIntance(String message, boolean cancelable) {
            ProgressDialogFragment dialogFragment = new ProgressDialogFragment();

            Bundle args = new Bundle();
            args.putBoolean(KEY_CANCEL_ABLE, cancelable);
            args.putString(KEY_MSG, message);
            dialogFragment.setArguments(args);

            return dialogFragment;
        }

        public void setMessage(String message) {
            // Before the dialog exists the message is saved into the arguments, where
            // onCreateDialog will read it.
            if (mDialog == null) {
                Bundle args = getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putString(KEY_MSG, message);
                setArguments(args);
            } else {
                mDialog.setMessage(message);
            }

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            String msg = args.getString(KEY_MSG);
            // Defaults to cancelable if the key is missing; getIntance always stores it.
            boolean cancelable = args.getBoolean(KEY_CANCEL_ABLE, true);

            mDialog = new ProgressDialog(getActivity(), R.style.MyFloatDialog);
            mDialog.setTitle("请等待");
            mDialog.setMessage(msg);
            mDialog.setIndeterminate(false);
            // Set on the fragment rather than on the dialog, so the later setCancelable calls from
            // showProgressDialog go through the same setting.
            setCancelable(cancelable);

            return mDialog;
        }
    }

    
    /**
     * Unlike the forced-logout path, this keeps the back stack and starts login for a result under
     * REQUEST_CODE_LOGIN, so the result comes back to this screen.
     */
    public void startLoginActivity() {
        // Login state and stored data are cleared before the login screen opens.
        ShareData.getInstance(getApplicationContext()).saveLogined(false);
        ShareData.getInstance(getApplicationContext()).clearAll();
        Intent loginIntent = new Intent(this, AccountLoginActivity.class);
        startActivityForResult(loginIntent, AccountLoginActivity.REQUEST_CODE_LOGIN);
    }
}
