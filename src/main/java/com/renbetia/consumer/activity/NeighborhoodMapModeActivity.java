/*
 * Shows the merchants near the stored position on a Baidu map. onCreate binds the views and sends
 * one request with the latitude and longitude from ShareData. Its callback clears the map and adds
 * one marker per merchant, titled with its name. The MapView follows the activity's resume, pause
 * and destroy, as the map SDK requires.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetNeighborhoodMerchantsListAPI;

import java.util.List;

/**
 * 功能描述：地图模式。The nearby merchants of the stored position, one marker each on a Baidu map.
 */
public class NeighborhoodMapModeActivity extends BaseActivity {

    private Button mBtnTopBarBack;
    private TextView mTextViewCenterTitle;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private GetNeighborhoodMerchantsListAPI mGetNeighborhoodMerchantsListAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_map_mode);
        initView();
        getMerchantsNearby();
    }

    private void initView() {
        mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnTopBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.neighborhood_map_mode);
        mMapView = (MapView) findViewById(R.id.mMapView);
        mBaiduMap = mMapView.getMap();
    }

    private void getMerchantsNearby() {
        // The position saved by the location screen is the centre of the search.
        LatLng latLng = ShareData.getInstance(this).getGeoInfo();
        mGetNeighborhoodMerchantsListAPI = new GetNeighborhoodMerchantsListAPI(new BaseResponseListenerAdapter<List<Merchant>>() {
            @Override
            public void onParsedResponseListener(List<Merchant> result) {
                super.onParsedResponseListener(result);
                mBaiduMap.clear();
                // A null result adds no markers, but the old ones are still cleared.
                for (int i = 0; result != null && i < result.size(); i++) {
                    Merchant merchant = result.get(i);
                    // Merchant coordinates arrive as strings and are parsed, so "39.9" and "116.4"
                    // become LatLng(39.9, 116.4).
                    LatLng position = new LatLng(Double.valueOf(merchant.getmLatitude()), Double.valueOf(merchant.getmLongitude()));
                    mBaiduMap.addOverlay(new MarkerOptions().position(position).title(merchant.getName()));
                }
            }
        });
        // The request takes its coordinates as text.
        mGetNeighborhoodMerchantsListAPI.setStrLatitude(String.valueOf(latLng.latitude));
        mGetNeighborhoodMerchantsListAPI.setStrLongitude(String.valueOf(latLng.longitude));
        // Sends the request; the callback above runs with the parsed merchant list.
        mGetNeighborhoodMerchantsListAPI.get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is released before super.onDestroy.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
