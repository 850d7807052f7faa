/*
 * Hosts a change-password form that serves two kinds of password from one screen, picked by the
 * page number passed to create(). Page 1 changes the account password and hides the
 * forgotten-password link. Any other page changes the trader password and shows the link. onCreate
 * builds one request object with its response callback, onViewCreated wires the views, and a
 * button click validates the three fields before filling and posting that request. The callback
 * shows a success toast, sets RESULT_OK and finishes the host activity, or shows the server's
 * message in an error dialog.
 */
package com.renbetia.consumer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.AccountFindBackPwdActivity;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.PersonalInfoUpdatePwdAPI;

import java.util.HashMap;

public class UpdatePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which create() stores the page number; onCreate reads it back, so the fragment
     * must be built through create() or getArguments() returns null there.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Shortest length accepted for each of the three fields: a 5-character entry is rejected and a
     * 6-character one passes.
     */
    private static final int MIN_LENGTH = 6;
    private EditText mEditTextNewPwd, mEditTextOldPwd, mEditTextEnsureNewPwd;
    private Button mBtnUpdatePassword;
    private PersonalInfoUpdatePwdAPI mPersonalInfoUpdatePwdAPI;
    /**
     * 1 selects the account password and any other value the trader password; it is set once in
     * onCreate.
     */
    private int mPage;
    private TextView mTextViewForgetPwd;

    public static UpdatePasswordFragment create(int pageNumber) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // The request and its callback are built here, before any view exists, and the same object
        // is reused for every later submit.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initData() {
        // The callback casts the host activity to BaseActivity, so the fragment must be placed in
        // one.
        mPersonalInfoUpdatePwdAPI = new PersonalInfoUpdatePwdAPI(new BaseResponseListenerAdapter<HashMap<String, Object>>() {
            @Override
            public void onParsedResponseListener(HashMap<String, Object> response) {
                super.onParsedResponseListener(response);
                // A null parsed response, or one that comes after the user left the screen, is
                // ignored without feedback. A present response must contain "status", or the
                // toString() call throws.
                if (response == null || getActivity() == null) {
                    return;
                }
                // Only a "status" whose text is exactly "1" counts as success; "0", "true" or any
                // other value leads to the error dialog, which shows the response's "info" text.
                boolean success = "1".equals(response.get("status").toString());
                if (success) {
                    ((BaseActivity) getActivity()).toast(R.string.personal_info_pwd_update_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    ((BaseActivity) getActivity()).showErrorDialog(getResources().getString(R.string.personal_info_modify_pwd),
                            response.get("info").toString());
                }
            }

        });
    }

    private void initView(View view) {
        mEditTextOldPwd = (EditText) view.findViewById(R.id.mEditTextOldPassword);
        mEditTextNewPwd = (EditText) view.findViewById(R.id.mEditTextNewPassword);
        mEditTextEnsureNewPwd = (EditText) view.findViewById(R.id.mEditTextEnsureNewPassword);
        mBtnUpdatePassword = (Button) view.findViewById(R.id.mBtnUpdatePassword);
        mBtnUpdatePassword.setOnClickListener(this);
        mTextViewForgetPwd = (TextView) view.findViewById(R.id.mTextViewForgetPwd);
        mTextViewForgetPwd.setOnClickListener(this);
        // The forgotten-password link appears only on the trader page, which matches the
        // trader-password mode it requests in onClick.
        if (mPage == 1) {
            mTextViewForgetPwd.setVisibility(View.GONE);
        } else {
            mTextViewForgetPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTextViewForgetPwd:
                // The recovery screen is always opened in trader-password mode, whichever page is
                // showing.
                Intent updateTraderPWdIntent = new Intent(getActivity(), AccountFindBackPwdActivity.class);
                updateTraderPWdIntent.putExtra(AccountFindBackPwdActivity.FLAG_IS_UPDATE_TRADER_PWD, true);
                getActivity().startActivity(updateTraderPWdIntent);
                break;
            case R.id.mBtnUpdatePassword:
                // Both paths run the same checks and send the same fields; only the type value
                // differs.
                if (mPage == 1) {
                    updateAccountPwd();
                } else {
                    updateTradersPassword();
                }
                break;
        }
    }

    /**
     * Returns true and shows the minimum-length toast for null, empty or too-short text, so
     * callers only need to return when it is true.
     */
    private boolean isLessThanMinLength(String content) {
        if (TextUtils.isEmpty(content) || content.length() < MIN_LENGTH) {
            Toast.makeText(getActivity(), R.string.personal_info_pwd_min_not, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
     * time: each field's length first, then that the two new entries match, then that the new
     * password differs from the old one. For example, old "abc123" with new and confirm both
     * "abc123" passes every length check and the match check, then fails on the last check.
     */
    private boolean isCheckInputInfo() {
        String oldPassword = mEditTextOldPwd.getText().toString();
        if (isLessThanMinLength(oldPassword)) {
            return false;
        }
        String newPassword = mEditTextNewPwd.getText().toString();
        if (isLessThanMinLength(newPassword)) {
            return false;
        }
        String ensureNewPassword = mEditTextEnsureNewPwd.getText().toString();
        if (isLessThanMinLength(ensureNewPassword)) {
            return false;
        }
        if (!newPassword.equals(ensureNewPassword)) {
            ((BaseActivity) getActivity()).toast(R.string.personal_info_confirm_pwd_error);
            return false;
        }
        if (oldPassword.equals(newPassword)) {
            ((BaseActivity) getActivity()).toast(R.string.personal_info_same_pwd_error);
            return false;
        }

        return true;
    }

    private void updateAccountPwd() {
        if (!isCheckInputInfo()) {
            return;
        }
        // Validation runs before the session lookup, so a logged-out user with bad input sees the
        // input toast rather than the login screen.
        UserInfo userInfo = ShareData.getInstance(getActivity()).getUserInfo();
        if (userInfo == null) {
            ((BaseActivity) getActivity()).startLoginActivity();
            return;
        }
        // The fields are read again here because isCheckInputInfo keeps its strings local.
        String oldPassword = mEditTextOldPwd.getText().toString();
        String newPassword = mEditTextNewPwd.getText().toString();
        String ensureNewPassword = mEditTextEnsureNewPwd.getText().toString();
        // Every field of the shared request is set before each post, so nothing from an earlier
        // attempt or from the other page carries over.
        mPersonalInfoUpdatePwdAPI.setUserId(userInfo.getId());
        mPersonalInfoUpdatePwdAPI.setUserToken(userInfo.getLoginTime());
        mPersonalInfoUpdatePwdAPI.setOldPassword(oldPassword);
        mPersonalInfoUpdatePwdAPI.setNewPassword(newPassword);
        mPersonalInfoUpdatePwdAPI.setConfirmNewPassword(ensureNewPassword);
        // Type "0" marks the account password; updateTradersPassword sends "1" with otherwise
        // identical fields.
        mPersonalInfoUpdatePwdAPI.setType("0");
        mPersonalInfoUpdatePwdAPI.post();
    }

    private void updateTradersPassword() {
        if (!isCheckInputInfo()) {
            return;
        }
        UserInfo userInfo = ShareData.getInstance(getActivity()).getUserInfo();
        if (userInfo == null) {
            ((BaseActivity) getActivity()).startLoginActivity();
            return;
        }
        String oldPassword = mEditTextOldPwd.getText().toString();
        String newPassword = mEditTextNewPwd.getText().toString();
        String ensureNewPassword = mEditTextEnsureNewPwd.getText().toString();
        mPersonalInfoUpdatePwdAPI.setUserId(userInfo.getId());
        mPersonalInfoUpdatePwdAPI.setUserToken(userInfo.getLoginTime());
        mPersonalInfoUpdatePwdAPI.setOldPassword(oldPassword);
        mPersonalInfoUpdatePwdAPI.setNewPassword(newPassword);
        mPersonalInfoUpdatePwdAPI.setConfirmNewPassword(ensureNewPassword);
        // Type "1" marks the trader password.
        mPersonalInfoUpdatePwdAPI.setType("1");
        mPersonalInfoUpdatePwdAPI.post();
    }
}
