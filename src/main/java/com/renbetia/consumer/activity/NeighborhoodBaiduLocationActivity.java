/*
 * Finds the device's current position and saves it as the point the neighbourhood searches around.
 * onCreate shows the stored address, builds a client that asks for an address and may use GPS, and
 * starts it. The first fix reaching onReceiveLocation is saved in ShareData as coordinates and
 * address, then the client stops; Relocate starts it again for another single fix, and onDestroy
 * stops it for good.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;

/**
 * 功能描述：定位当前位置。Takes one fix from Baidu location, as MainActivity does at start, and stores
 * it as the position and address that the neighbourhood tab searches around.
 */
public class NeighborhoodBaiduLocationActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {

    private Button mBtnTopBarBack;
    private TextView mTextViewCenterTitle;
    private TextView mTextViewLocationAddr;
    private Button mBtnRelocate;

    private LocationClient mLocationClient;
    private ShareData mShareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_baidu_location);
        mShareData = ShareData.getInstance(this);
        initView();
        initLocationClient();
        startBDLocation();
    }

    private void initView() {
        mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnTopBarBack.setOnClickListener(this);
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.main_location_title);
        mTextViewLocationAddr = (TextView) findViewById(R.id.mTextViewLocationAddr);
        // startBDLocation overwrites this with the locating text right after, so the stored
        // address does not stay on screen.
        mTextViewLocationAddr.setText(mShareData.getLocationAddress());
        mBtnRelocate = (Button) findViewById(R.id.mBtnRelocate);
        mBtnRelocate.setOnClickListener(this);
    }

    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // The address string is requested along with the coordinates, since each fix is stored
        // with its address.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    private void startBDLocation() {
        mTextViewLocationAddr.setText(R.string.main_locating);
        mLocationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The address is stored twice: with the coordinates in the geo info, and on its own as the
        // text this screen shows at start.
        mShareData.saveGeoInfo(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
        mShareData.saveLocationAddress(bdLocation.getAddrStr());
        // Stopping after the first result makes each start yield a single fix.
        mLocationClient.stop();
        mTextViewLocationAddr.setText(bdLocation.getAddrStr());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnTopBarBack:
                finish();
                break;
            case R.id.mBtnRelocate:
                startBDLocation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the client so that this activity, its listener, gets no fix after it is gone.
        mLocationClient.stop();
        super.onDestroy();
    }
}
