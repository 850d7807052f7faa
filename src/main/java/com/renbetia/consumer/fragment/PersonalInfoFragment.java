/*
 * Renders the personal account tab: on each resume it reads the cached user from ShareData, shows
 * avatar, phone and balance, and posts a GetAccountBaseInfo request whose reply updates the saved
 * balance and fills the order and favorite counts. When no user is cached the tab falls back to a
 * guest state, and most taps send the user to login instead of the target screen. The call order
 * matters: onCreate runs initData (loader, ShareData, request object), onViewCreated binds the
 * views, and only then can onResume and the request callback write into them. After a login result
 * it also signs the user into the Easemob chat SDK and seeds the chat contact list with three
 * fixed entries.
 */
package com.renbetia.consumer.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.nbang.db.UserDao;
import com.easemob.nbang.domain.User;
import com.easemob.nbang.utils.CommonUtils;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.UnboundedApplication;
import com.renbetia.consumer.activity.AccountInfoUpdateActivity;
import com.renbetia.consumer.activity.AccountLoginActivity;
import com.renbetia.consumer.activity.CashManageActivity;
import com.renbetia.consumer.activity.OrderListActivity;
import com.renbetia.consumer.activity.PersonalFavoriteActivity;
import com.renbetia.consumer.activity.PersonalHelpCenterActivity;
import com.renbetia.consumer.activity.PersonalManagerAddrsActivity;
import com.renbetia.consumer.activity.PersonalModifyPwdActivity;
import com.renbetia.consumer.activity.SettingActivity;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.AccountBaseInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetAccountBaseInfo;
import com.renbetia.consumer.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves every tappable row; it is registered in initView and dispatches on the view
 * id.
 */
public class PersonalInfoFragment extends Fragment implements
        View.OnClickListener {
    private Button mBtnTopBar;// 顶部返回按钮
    private TextView mTextViewCenterTitle;// 标题
    private RelativeLayout mRLayoutPersonalInfo;// 个人信息
    private RoundedImageView mRoundedImgViewAvatar;// 头像
    private TextView mTextViewAccount;// 登录账号
    private TextView mTextViewAccountBalance;// 账号余额
    private TextView mTextViewIntegral;// 账号积分
    private LinearLayout mLLayoutOrders;// 我的订单
    /**
     * Shows the order count from the account request, or default_count when nobody is logged in.
     */
    private TextView mTextViewOrdersCount;
    private LinearLayout mLLayoutFavorites;// 我的收藏
    /**
     * Shows the favorite count from the account request, or default_count when nobody is logged
     * in.
     */
    private TextView mTextViewFavorites;
    private TextView mTextViewEdit;// 编辑
    private TextView mTextViewAddress;// 地址管理
    private TextView mTextViewHistory;// 收货记录
    private TextView mTextViewComment;// 评论
    private TextView mTextViewModifyPwd;//修改密码
    private TextView mTextViewCashManage;// 资金管理
    private TextView mTextViewHelpCenter;// 帮助
    private TextView mTextViewSetting;// 设置
    /**
     * The shared ImageLoader singleton, configured once in initData and used for the avatar.
     */
    private ImageLoader mImgLoader;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Holds the cached UserInfo that every method here reads and that the request callback writes
     * back.
     */
    private ShareData mShareData;
    /**
     * Null means logged out; onClick uses it as the login gate, so it is only as fresh as the last
     * read in initData, onResume or onActivityResult.
     */
    private UserInfo mUserInfo;//用户信息
    /**
     * The balance line is built as prefix + balance + unit with no spaces added, so a balance of
     * 12.5 shows the account_balance text, then 12.5, then the unit text.
     */
    private String mBalancePre;// 余额前缀
    private String mIntegralPre;// 积分前缀
    private String mPriceUnit;// 货币单位
    /**
     * A single request object reused for every refresh; getAccountBaseInfo sets its id and token
     * before each post.
     */
    private GetAccountBaseInfo mGetAccountBaseInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initData needs getActivity() and resources, which are available once the fragment is
        // attached, but it must not touch views, since they are bound later in onViewCreated.
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(getTag(), "PersonalInfoFragment onResum : ");
        // The user is read again on every resume, so a login or logout done in another screen
        // shows up when the tab returns.
        mUserInfo = mShareData.getUserInfo();
        if (mUserInfo != null) {
            // The stored avatar is a path relative to the API host, so the host is put in front of
            // it; empty or failed loads show the launcher icon set in initData.
            mImgLoader.displayImage(
                    "http://api.consumer-app.example" + mUserInfo.getAvatar(),
                    mRoundedImgViewAvatar,
                    mDisplayImageOptions);
            mTextViewAccount.setText(mUserInfo.getTelephone());
            mTextViewAccountBalance.setText(mBalancePre + mUserInfo.getBalance() + mPriceUnit);
            mTextViewAccountBalance.setVisibility(View.VISIBLE);
            // The points text is still filled but kept hidden, so showing it again only needs the
            // visibility changed.
            mTextViewIntegral.setText(mIntegralPre + mUserInfo.getIntegration());
            //积分已去掉
            mTextViewIntegral.setVisibility(View.GONE);
            // Refreshes balance and counts from the server on every resume; the reply arrives
            // later in the listener set up in initData.
            getAccountBaseInfo(mUserInfo);//获取账户基本信息
        } else {
            // Guest state: the account line becomes a login prompt and balance, points and counts
            // are cleared or reset.
            mTextViewAccount.setText(R.string.guide_login);
            mTextViewAccountBalance.setText("");
            mTextViewAccountBalance.setVisibility(View.GONE);
            mTextViewIntegral.setText("");
            mTextViewIntegral.setVisibility(View.GONE);
            mTextViewOrdersCount.setText(R.string.default_count);
            mTextViewFavorites.setText(R.string.default_count);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a fragment transaction shows or hides this tab; only the showing case is
        // handled, and only the logged-out reset is done here, since onResume covers the logged-in
        // refresh.
        if (!hidden) {
            mUserInfo = mShareData.getUserInfo();
            if (mUserInfo == null) {// 没有数据，显示默认值
                // The null checks keep this from failing if the tab is shown before initView has
                // bound the count views.
                if (mTextViewOrdersCount != null) {
                    mTextViewOrdersCount.setText(R.string.default_count);
                }
                if (mTextViewFavorites != null) {
                    mTextViewFavorites.setText(R.string.default_count);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views and click listeners before onResume fills them.
        initView(view);
    }

    private void initData() {
        mImgLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this configures the same instance each time
        // the fragment is created; the library keeps the first configuration and only logs later
        // init calls.
        mImgLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // The launcher icon stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and EXIF orientation is honored.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // ShareData is the local store for the logged-in user; a null user from it means nobody is
        // logged in.
        mShareData = ShareData.getInstance(getActivity());
        mUserInfo = mShareData.getUserInfo();
        mBalancePre = getResources().getString(R.string.account_balance);
        mIntegralPre = getResources().getString(R.string.account_integral);
        mPriceUnit = getResources().getString(R.string.merchant_prod_price_unit);
        mGetAccountBaseInfo = new GetAccountBaseInfo(
                new BaseResponseListenerAdapter<AccountBaseInfo>() {
                    // Called with the parsed reply; a null result, such as an unparsed reply,
                    // leaves the screen and stored user unchanged.
                    @Override
                    public void onParsedResponseListener(AccountBaseInfo result) {
                        super.onParsedResponseListener(result);
                        if (result != null) {
                            // The new balance is written into the current mUserInfo and saved, so
                            // the balance text shows it when onResume next reads the stored user;
                            // this callback itself only updates the two count views.
                            mUserInfo.setBalance(result.getBalance());
                            mShareData.saveUserInfo(mUserInfo);
                            mTextViewOrdersCount.setText(result.getOrderCount());
                            mTextViewFavorites.setText(result.getFavoriteCount());
                        }
                    }
                });
    }

    private void getAccountBaseInfo(UserInfo userInfo) {
        // With no user there is nothing to send, so no request is posted.
        if (userInfo != null) {
            mGetAccountBaseInfo.setUserId(userInfo.getId());
            // The request's token field is filled from the login time stored in the user info.
            mGetAccountBaseInfo.setUserToken(userInfo.getLoginTime());
            // post sends the request; the reply is handled by the listener built in initData.
            mGetAccountBaseInfo.post();
        }
    }

    private void initView(View view) {
        mBtnTopBar = (Button) view.findViewById(R.id.mBtnTopBarBack);
        // INVISIBLE, not GONE, so the hidden back button still keeps its place and the title stays
        // where the layout puts it.
        mBtnTopBar.setVisibility(View.INVISIBLE);
        mTextViewCenterTitle = (TextView) view.findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.tab_personal_info);
        mRLayoutPersonalInfo = (RelativeLayout) view.findViewById(R.id.mRLayoutPersonalInfo);
        // Each tappable view registers this fragment as its listener; a view whose id has no case
        // in onClick is ignored by the default branch.
        mRLayoutPersonalInfo.setOnClickListener(this);
        mRoundedImgViewAvatar = (RoundedImageView) view.findViewById(R.id.mImgViewAvatar);
        mTextViewAccount = (TextView) view.findViewById(R.id.mTextViewAccount);
        mTextViewAccountBalance = (TextView) view.findViewById(R.id.mTextViewAccountBalance);
        mTextViewIntegral = (TextView) view.findViewById(R.id.mTextViewIntegral);
        mLLayoutOrders = (LinearLayout) view.findViewById(R.id.mLLayoutOrders);
        mLLayoutOrders.setOnClickListener(this);
        mTextViewOrdersCount = (TextView) view.findViewById(R.id.mTextViewOrdersCount);
        mLLayoutFavorites = (LinearLayout) view.findViewById(R.id.mLLayoutFavorites);
        mLLayoutFavorites.setOnClickListener(this);
        mTextViewFavorites = (TextView) view.findViewById(R.id.mTextViewFavorites);
        mTextViewEdit = (TextView) view.findViewById(R.id.mTextViewEdit);
        mTextViewEdit.setOnClickListener(this);
        mTextViewAddress = (TextView) view.findViewById(R.id.mTextViewAddress);
        mTextViewAddress.setOnClickListener(this);
        mTextViewHistory = (TextView) view.findViewById(R.id.mTextViewHistory);
        mTextViewHistory.setOnClickListener(this);
        mTextViewComment = (TextView) view.findViewById(R.id.mTextViewComment);
        mTextViewComment.setOnClickListener(this);
        mTextViewModifyPwd = (TextView) view.findViewById(R.id.mTextViewModifyPwd);
        mTextViewModifyPwd.setOnClickListener(this);
        mTextViewCashManage = (TextView) view.findViewById(R.id.mTextViewCashManage);
        mTextViewCashManage.setOnClickListener(this);
        mTextViewHelpCenter = (TextView) view.findViewById(R.id.mTextViewHelpCenter);
        mTextViewHelpCenter.setOnClickListener(this);
        mTextViewSetting = (TextView) view.findViewById(R.id.mTextViewSetting);
        mTextViewSetting.setOnClickListener(this);
        mTextViewSetting = (TextView) view.findViewById(R.id.mTextViewSetting);
        mTextViewSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case except help center and settings requires a logged-in user; otherwise the host
        // is cast to BaseActivity to start login, so this fragment must live inside a
        // BaseActivity.
        switch (v.getId()) {
            // Opens the account editing screen, the same target as the edit row below.
            case R.id.mRLayoutPersonalInfo:// 个人信息
                if (mUserInfo != null) {
                    Intent personalInfoIntent = new Intent(getActivity(),
                            AccountInfoUpdateActivity.class);
                    startActivity(personalInfoIntent);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mLLayoutOrders:// 我的订单
                if (mUserInfo != null) {
                    startActivity(new Intent(getActivity(),
                            OrderListActivity.class));
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mLLayoutFavorites:// 我的收藏
                if (mUserInfo != null) {
                    startActivity(new Intent(getActivity(),
                            PersonalFavoriteActivity.class));
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewEdit:// 编辑
                if (mUserInfo != null) {
                    Intent editIntent = new Intent(getActivity(),
                            AccountInfoUpdateActivity.class);
                    startActivity(editIntent);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewAddress:// 地址管理
                if (mUserInfo != null) {
                    Intent addrIntent = new Intent(getActivity(),
                            PersonalManagerAddrsActivity.class);
                    startActivity(addrIntent);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewHistory:// 收货记录
                if (mUserInfo != null) {
                    Intent historyIntent = new Intent(getActivity(),
                            SettingActivity.class);
                    startActivity(historyIntent);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewComment:// 评论
                if (mUserInfo != null) {
                    Intent commentIntent = new Intent(getActivity(),
                            SettingActivity.class);
                    startActivity(commentIntent);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewModifyPwd:// 修改密码
                if (mUserInfo != null) {
                    Intent modifyPwd = new Intent(getActivity(),
                            PersonalModifyPwdActivity.class);
                    startActivity(modifyPwd);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            case R.id.mTextViewCashManage:// 资金管理
                if (mUserInfo != null) {
                    Intent cashManage = new Intent(getActivity(),
                            CashManageActivity.class);
                    startActivity(cashManage);
                } else {
                    ((BaseActivity) getActivity()).startLoginActivity();
                }
                break;
            // Help center and settings open for guests too; the help page address goes to the
            // activity under its URL_KEY_HELP_CENTER extra.
            case R.id.mTextViewHelpCenter:// 帮助中心
                Intent helpCenterIntent = new Intent(getActivity(),
                        PersonalHelpCenterActivity.class);
                helpCenterIntent
                        .putExtra(
                                PersonalHelpCenterActivity.URL_KEY_HELP_CENTER,
                                "http://api.consumer-app.example/AppHome/help/help?apptype=YOUR_APP_TYPE");
                startActivity(helpCenterIntent);

                break;
            case R.id.mTextViewSetting:// 设置
                Intent settingIntent = new Intent(getActivity(),
                        SettingActivity.class);
                startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * True while the chat login dialog is up; cancelling the dialog clears it, and both SDK
     * callbacks then skip their work, so a late result has no effect.
     */
    private boolean progressShow;

    /**
     * 自动登录环信
     */
    private void loginEasemob(final String easeAccount,
                              final String easePwd, final UserInfo userInfo) {
        // Both the chat account and password must be non-empty; otherwise the method returns
        // quietly.
        if (!TextUtils.isEmpty(easeAccount)
                && !TextUtils.isEmpty(easePwd)) {
            // Without a network connection it only shows a toast and never calls the SDK, so the
            // dialog is never shown.
            if (!CommonUtils.isNetWorkConnected(getActivity())) {
                Toast.makeText(getActivity(), R.string.network_isnot_available,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            progressShow = true;
            final ProgressDialog pd = new ProgressDialog(getActivity());
            // Touches outside the dialog do not dismiss it, but the back key still cancels it and
            // so clears progressShow through the listener below.
            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.Is_landing));
            pd.show();

            // 调用sdk登陆方法登陆聊天服务器
            EMChatManager.getInstance().login(easeAccount,
                    easePwd, new EMCallBack() {

                        // Runs when the SDK reports success; the failure paths post their UI work
                        // through runOnUiThread.
                        @Override
                        public void onSuccess() {
                            // If the user cancelled the dialog meanwhile, the successful login is
                            // left as is and no data is loaded or saved.
                            if (progressShow) {
                                // 登陆成功，保存用户名密码
                                UnboundedApplication
                                        .getInstance().setUserName(
                                                easeAccount);
                                UnboundedApplication
                                        .getInstance().setPassword(
                                                easePwd);

                                // Loads groups and conversations from local storage, then seeds
                                // the contact list; any exception here undoes the whole login.
                                try {
                                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                                    // ** manually load all local groups and
                                    // conversations in case we are auto login
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    // 处理好友和群组
                                    initializeContacts();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 取好友或者群聊失败，退出登录
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            pd.dismiss();
                                            // On a failed load the dialog is closed, the chat SDK
                                            // is logged out and a failure toast shown; the return
                                            // skips the nickname update and account recording.
                                            DemoHXSDKHelper.getInstance()
                                                    .logout(true, null);
                                            Toast.makeText(
                                                    getActivity(),
                                                    R.string.login_failure_failed,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                    return;
                                }
                                // 更新当前用户的nickname
                                boolean updatenick = EMChatManager
                                        .getInstance()
                                        .updateCurrentUserNick(
                                                UnboundedApplication.currentUserNick
                                                        .trim());
                                if (!updatenick) {
                                    Log.e("LoginActivity",
                                            "update current user nick fail");
                                }
                                // The dialog is dismissed only while the activity is not finishing
                                // and the dialog is still up.
                                if (!getActivity().isFinishing()
                                        && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // The chat account is recorded on the given user, or on the one
                                // read again from ShareData when none was passed.
                                if (userInfo != null) {
                                    userInfo.setEasemobAccount(easeAccount);
                                } else {
                                    UserInfo userInfoTemp = ShareData
                                            .getInstance(getActivity())
                                            .getUserInfo();
                                    userInfoTemp.setEasemobAccount(easeAccount);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(final int code,
                                            final String message) {
                            // As in onSuccess, a cancelled dialog means the error is dropped
                            // without any message.
                            if (progressShow) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                        // The SDK's error message is appended to the Login_failed
                                        // text in the toast.
                                        Toast.makeText(getActivity(),
                                                getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT)
                                                .show();
                                        // The chat account is recorded on the passed user even
                                        // when login failed.
                                        userInfo.setEasemobAccount(easeAccount);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 初始化好友与群组
     */
    private void initializeContacts() {
        // Keyed by username, so each fixed entry appears once.
        Map<String, User> userlist = new HashMap<String, User>();

        // Entry for friend requests and notifications, labelled with the Application_and_notify
        // text.
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance())
                .setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(getActivity());
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled; every other result falls to the default branch.
        switch (requestCode) {
            case AccountLoginActivity.REQUEST_CODE_LOGIN:
                // The result code is not checked; after a cancelled login the stored user is
                // usually still null, and then both calls below are skipped.
                mUserInfo = mShareData.getUserInfo();
                Log.i(getTag(), "PersonalInfoFragment onActivityResult ease login : "
                        + UnboundedApplication.getInstance().getUserName());
                // Chat login runs only if the SDK is not already logged in, using the user's
                // Easemob account with the Easemob token as the password.
                if (!DemoHXSDKHelper.getInstance().isLogined()
                        && mUserInfo != null)
                    loginEasemob(mUserInfo.getEasemobAccount(), mUserInfo.getEasemobToken(),
                            mUserInfo);
                // Fetches balance and counts right after login, without waiting for the next
                // onResume.
                if (mUserInfo != null)
                    getAccountBaseInfo(mUserInfo);
                break;

            default:
                break;
        }
    }
}
