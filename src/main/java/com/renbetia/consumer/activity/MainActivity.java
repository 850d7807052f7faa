/*
 * Hosts the app's five main tabs as fragments in one container and switches between them from a
 * bottom RadioGroup by showing one fragment and hiding the rest. onCreate first handles relaunches
 * that ask for a new login, then starts Baidu location updates, sets up Umeng update checks and
 * push, and builds the tabs. The first location fix is saved into ShareData, stops the location
 * client and triggers a device-info upload that reads those saved coordinates back. Results from
 * activities started here are passed on to the tab fragments, and the home fragment can move the
 * bar to the category tab.
 */
package com.renbetia.consumer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.fragment.CategoryFragment;
import com.renbetia.consumer.fragment.HomeFragment;
import com.renbetia.consumer.fragment.IMFragment;
import com.renbetia.consumer.fragment.NeighborhoodFragment;
import com.renbetia.consumer.fragment.PersonalInfoFragment;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.ClientInfo;
import com.renbetia.consumer.net.UploadDeviceInfoAPI;
import com.renbetia.consumer.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

import org.json.JSONException;

public class MainActivity extends BaseActivity implements BDLocationListener ,HomeFragment.OnSearchMerchantListener{
    private RadioGroup mRadioGroupTabBar;
    /**
     * All five are set together in initView, either recovered by tag or newly created, and the tab
     * listener and onActivityResult then use them directly.
     */
    private Fragment mHomeFragment, mCategoryFragment, mIMFragment, mNeighborhoodFragment, mPersonalInfoFragment;
    private FragmentManager mFragmentManager;

    private LocationClient mLocationClient;
    private ShareData mShareData;
    private UploadDeviceInfoAPI mUploadDeviceInfoAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a relaunch carrying account_removed or conflict has
        // already requested the login screen while the rest of onCreate goes on; MainActivity
        // itself is not finished.
        isReLogin();
        setContentView(R.layout.activity_main);

        // Each fix arrives in onReceiveLocation, which stops the client after handling the first
        // one.
        startBDLocation();

        mShareData = ShareData.getInstance(this);
        // client_info is built only for this log line; the upload later reads mClientInfo instead.
        ClientInfo client_info = new ClientInfo(getApplicationContext());
        try {
            Log.i(MainActivity.class.getSimpleName(), "client_info : " + client_info.getClientInfoToJSONString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.initialize(getApplicationContext());
        ShareData.getInstance(getApplicationContext());
        umengAutoUpdate();
        umengPushMessage();
        // onReceiveLocation calls uploadDeviceInfo, which posts through the mUploadDeviceInfoAPI
        // created in initData, so initData has to run before a fix is handled.
        initData();
        initView();
    }

    /**
     * The one-second scan span would deliver repeated fixes, but onReceiveLocation stops the
     * client after the first, so each start yields one handled fix.
     */
    private void startBDLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开GPS
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);//设置SDK的Service进程被Kill后是否停止定位
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double back press within two seconds exits. A press at t=10000 ms shows the hint and
        // stores 10000. A second press at 11500 gives 1500, which is not over 2000, so the
        // activity finishes and the process ends through System.exit(0). A press at 12500 instead
        // shows the hint again and restarts the window. Both branches return true, which consumes
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                toast(R.string.finish_hint);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 检查是否为重新登录
    private void isReLogin() {
        Intent intent = getIntent();
        // The account_removed case logs out of the HX helper first, while conflict only reopens
        // login. Both start AccountLoginActivity for a result, which returns through
        // onActivityResult and is passed to the fragments.
        if (intent != null && intent.getBooleanExtra("account_removed", false)) {
            DemoHXSDKHelper.getInstance().logout(true, null);
            Intent intentLogin = new Intent(MainActivity.this, AccountLoginActivity.class);
            intentLogin.putExtra("account_removed", true);
            startActivityForResult(intentLogin, AccountLoginActivity.REQUEST_CODE_LOGIN);
        } else if (intent != null && intent.getBooleanExtra("conflict", false)) {
            Intent intentLogin = new Intent(MainActivity.this, AccountLoginActivity.class);
            intentLogin.putExtra("conflict", true);
            startActivityForResult(intentLogin, AccountLoginActivity.REQUEST_CODE_LOGIN);
        }
    }

    private void initData() {
        // The listener only calls the adapter's default handling, so the upload's response is not
        // used here.
        mUploadDeviceInfoAPI = new UploadDeviceInfoAPI(new BaseResponseListenerAdapter<java.util.HashMap<String, Object>>() {
            @Override
            public void onParsedResponseListener(HashMap<String, Object> result) {
                super.onParsedResponseListener(result);
            }
        });
    }

    private void initView() {
        mRadioGroupTabBar = (RadioGroup) findViewById(R.id.mRadioGroupTabBar);
        mRadioGroupTabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known id shows its tab and hides the other four, so one fragment is visible
                // after the commit, and an unknown id commits an empty transaction.
                // commitAllowingStateLoss lets a switch go through even after state was saved, but
                // such a change is lost if the activity is then recreated.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.mRadioBtnHome:
                        transaction.show(mHomeFragment);
                        transaction.hide(mCategoryFragment);
                        transaction.hide(mIMFragment);
                        transaction.hide(mNeighborhoodFragment);
                        transaction.hide(mPersonalInfoFragment);
                        break;
                    case R.id.mRadioBtnCategory:
                        transaction.hide(mHomeFragment);
                        transaction.show(mCategoryFragment);
                        transaction.hide(mIMFragment);
                        transaction.hide(mNeighborhoodFragment);
                        transaction.hide(mPersonalInfoFragment);
                        break;
                    case R.id.mRadioBtnIM:
                        transaction.hide(mHomeFragment);
                        transaction.hide(mCategoryFragment);
                        transaction.show(mIMFragment);
                        transaction.hide(mNeighborhoodFragment);
                        transaction.hide(mPersonalInfoFragment);
                        break;
                    case R.id.mRadioBtnNeighborhood:
                        transaction.hide(mHomeFragment);
                        transaction.hide(mCategoryFragment);
                        transaction.hide(mIMFragment);
                        transaction.show(mNeighborhoodFragment);
                        transaction.hide(mPersonalInfoFragment);
                        break;
                    case R.id.mRadioBtnPersonalInfo:
                        transaction.hide(mHomeFragment);
                        transaction.hide(mCategoryFragment);
                        transaction.hide(mIMFragment);
                        transaction.hide(mNeighborhoodFragment);
                        transaction.show(mPersonalInfoFragment);
                        break;
                }
                transaction.commitAllowingStateLoss();
            }
        });

        // A recreated activity gets its five fragments back from the saved state, shown or hidden
        // as they were, and adds none.
        mFragmentManager = getSupportFragmentManager();
        mHomeFragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab_home));
        // The home fragment alone decides whether to restore. The other four are then looked up by
        // their tab-name tags, which works because all five are added in the same transaction
        // below.
        if (mHomeFragment != null) {
            ((HomeFragment)mHomeFragment).setOnSearchMerchantListener(this);
            mCategoryFragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab_category));
            mIMFragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab_im));
            mNeighborhoodFragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab_neighborhood));
            mPersonalInfoFragment = mFragmentManager.findFragmentByTag(getResources().getString(R.string.tab_personal_info));
            return;
        }

        // On a first launch all five fragments are added to R.id.container in one transaction
        // under their tab-name tags, so a recreation finds them by those tags. All but home are
        // hidden, which makes home the starting tab.
        mHomeFragment = new HomeFragment();
        ((HomeFragment)mHomeFragment).setOnSearchMerchantListener(this);
        mCategoryFragment = new CategoryFragment();
        mIMFragment = new IMFragment();
        mNeighborhoodFragment = new NeighborhoodFragment();
        mPersonalInfoFragment = new PersonalInfoFragment();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.container, mHomeFragment, getResources().getString(R.string.tab_home));
        transaction.add(R.id.container, mCategoryFragment, getResources().getString(R.string.tab_category));
        transaction.add(R.id.container, mIMFragment, getResources().getString(R.string.tab_im));
        transaction.add(R.id.container, mNeighborhoodFragment, getResources().getString(R.string.tab_neighborhood));
        transaction.add(R.id.container, mPersonalInfoFragment, getResources().getString(R.string.tab_personal_info));
        transaction.hide(mCategoryFragment);
        transaction.hide(mIMFragment);
        transaction.hide(mNeighborhoodFragment);
        transaction.hide(mPersonalInfoFragment);
        transaction.commitAllowingStateLoss();
    }

    private void uploadDeviceInfo() {
        // A missing user or an empty id is sent as user "0".
        UserInfo userInfo = getUserInfo();
        if(userInfo == null) {
            mUploadDeviceInfoAPI.setUserId("0");
        }else {
            mUploadDeviceInfoAPI.setUserId(TextUtils.isEmpty(userInfo.getId()) ? "0" : userInfo.getId());
        }
        // Coordinates come from ShareData and not from the fix itself; onReceiveLocation saves
        // them just before it calls this method.
        mUploadDeviceInfoAPI.setLongitude(String.valueOf(mShareData.getGeoInfo().longitude));
        mUploadDeviceInfoAPI.setLatitude(String.valueOf(mShareData.getGeoInfo().latitude));
        mUploadDeviceInfoAPI.setLoginIP(mClientInfo.getIPAddress(true));
        mUploadDeviceInfoAPI.setUmengDeviceToken(UmengRegistrar.getRegistrationId(getApplicationContext()));
        // If the client info cannot be turned into JSON, the content stays unset and the request
        // is still posted.
        try {
            mUploadDeviceInfoAPI.setContent(mClientInfo.getClientInfoToJSONString().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUploadDeviceInfoAPI.post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only four tabs get the result; the neighborhood fragment is not called.
        mHomeFragment.onActivityResult(requestCode, resultCode, data);
        mCategoryFragment.onActivityResult(requestCode, resultCode, data);
        mIMFragment.onActivityResult(requestCode, resultCode, data);
        mPersonalInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void umengAutoUpdate() {
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.setSlotId("1000001");
        UmengUpdateAgent.update(this);
    }

    private void umengPushMessage() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();
        mPushAgent.onAppStart();
        mPushAgent.setDebugMode(true);
        String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
        Log.i(MainActivity.class.getSimpleName(), "device_token : " + device_token);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The address string is stored twice, once in the geo info and once as the location
        // address. Stopping the client right after means later scan intervals deliver nothing
        // more, and each handled fix causes one upload.
        mShareData.saveGeoInfo(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
        mShareData.saveLocationAddress(bdLocation.getAddrStr());
        mLocationClient.stop();
        uploadDeviceInfo();
    }

    @Override
    public void onSearchMerchantListener() {
        mRadioGroupTabBar.check(R.id.mRadioBtnCategory);
    }
}
