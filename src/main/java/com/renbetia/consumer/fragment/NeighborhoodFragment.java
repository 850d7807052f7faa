/*
 * Lists merchants near the user's location and leads to a location picker and to merchant details.
 * The adapter and the last known coordinates are read in onCreate. onViewCreated binds the views
 * and, if coordinates were stored, requests merchants for them. Pull-to-refresh rereads the stored
 * coordinates each time and falls back to the API's default latitude and longitude. Every response
 * or failure stops the refresh spinner. The address label is refreshed from shared storage
 * whenever the fragment is shown again after being hidden.
 */
package com.renbetia.consumer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.MerchantDetailActivity;
import com.renbetia.consumer.activity.NeighborhoodBaiduLocationActivity;
import com.renbetia.consumer.activity.NeighborhoodMapModeActivity;
import com.renbetia.consumer.adapter.NeighborhoodAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetNeighborhoodMerchantsListAPI;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能描述：发现附近商家的Fragment
 */
public class NeighborhoodFragment extends Fragment implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private Button mBtnTopBarBack;

    /**
     * 百度地图模式按钮
     */
    private Button mBtnBaiduMapMode;

    /**
     * 当前位置的显示文字
     */
    private TextView mTextViewLocationAddr;

    /**
     * 商家列表的ListView
     */
    private ListView mListViewLocationSearchMerchants;

    /**
     * NeighborhoodAdapter
     */
    private NeighborhoodAdapter mNeighborhoodAdapter;

    /**
     * 提交获取附近商家列表的请求
     */
    private GetNeighborhoodMerchantsListAPI mGetNeighborhoodMerchantsListAPI;

    /**
     * 最后刷新位置的地理信息
     */
    private LatLng mLatLng;

    /**
     * 附近商家的顶部显示Title
     */
    private TextView mTextViewNeighborhood;

    /**
     * 附近商家的ListView和下拉刷新的父View
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neighborhood, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This only runs when the fragment becomes visible, since the address may have been
        // changed on the location screen in the meantime. An empty address falls back to the
        // neighborhood title string, unlike initView, which uses a fixed sample address.
        if (!hidden){
            String addr = ShareData.getInstance(getActivity()).getLocationAddress();
            if (TextUtils.isEmpty(addr)) {
                mTextViewLocationAddr.setText(getResources().getString(R.string.neighborhood_title));
            } else {
                mTextViewLocationAddr.setText(addr);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mNeighborhoodAdapter = new NeighborhoodAdapter(getActivity(), null);
        // The location is read once here and only the initial load uses it. Refreshes read the
        // location again.
        mLatLng = ShareData.getInstance(getActivity()).getGeoInfo();
    }

    /**
     * 初始化View
     *
     * @param view 父View
     */
    private void initView(View view) {
        mBtnTopBarBack = (Button) view.findViewById(R.id.mBtnTopBarBack);
        // The back button is hidden in this fragment.
        mBtnTopBarBack.setVisibility(View.GONE);
        mTextViewNeighborhood = (TextView) view.findViewById(R.id.mTextViewCenterTitle);
        mTextViewNeighborhood.setText(getResources().getString(R.string.neighborhood_title));
        mBtnBaiduMapMode = (Button) view.findViewById(R.id.mButtonRightFunc);
        mBtnBaiduMapMode.setText(R.string.neighborhood_map_mode);
        mBtnBaiduMapMode.setOnClickListener(this);
        // The map button keeps its click listener and text but cannot be tapped while it is gone.
        mBtnBaiduMapMode.setVisibility(View.GONE);
        mTextViewLocationAddr = (TextView) view.findViewById(R.id.mTextViewLocationAddr);
        mTextViewLocationAddr.setOnClickListener(this);
        String location = ShareData.getInstance(getActivity()).getLocationAddress();
        if (TextUtils.isEmpty(location)) {
            mTextViewLocationAddr.setText("示例市示例区示例路1号");
        } else {
            mTextViewLocationAddr.setText(location);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The location is read fresh on each pull, so a location picked after the first
                // load is used.
                LatLng latlng = ShareData.getInstance(getActivity()).getGeoInfo();
                if (latlng != null){
                    getMerchantsByLocation(String.valueOf(latlng.latitude), String.valueOf(latlng.longitude));
                } else {
                    // Without a stored location, a refresh still loads using the API's default
                    // coordinates. The first load is skipped in that case.
                    getMerchantsByLocation(GetNeighborhoodMerchantsListAPI.DEFAULT_LATITUDE, GetNeighborhoodMerchantsListAPI.DEFAULT_LONGITUDE);
                }
            }
        });
        mListViewLocationSearchMerchants = (ListView) view.findViewById(R.id.mListViewMerchantsList);
        mListViewLocationSearchMerchants.setAdapter(mNeighborhoodAdapter);
        // No stored location means no initial request, so the list stays empty until the user
        // pulls to refresh.
        if (mLatLng != null) {
            getMerchantsByLocation(String.valueOf(mLatLng.latitude), String.valueOf(mLatLng.longitude));
        }

        mListViewLocationSearchMerchants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to Merchant and passed straight to the detail screen.
                Merchant merchant = (Merchant) mNeighborhoodAdapter.getItem(position);
                jumpToMerchantDetail(merchant);
            }
        });
    }

    /**
     * 获取商家列表
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getMerchantsByLocation(String latitude, String longitude) {
        // Both values must be non-empty, otherwise nothing is sent.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            mGetNeighborhoodMerchantsListAPI = new GetNeighborhoodMerchantsListAPI(new BaseResponseListenerAdapter<List<Merchant>>() {
                @Override
                public void onParsedResponseListener(List<Merchant> result) {
                    super.onParsedResponseListener(result);
                    // The first load also calls this, even though the spinner was never started
                    // for it. Calling it then has no visible effect.
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The result replaces the whole list. There is no paging or merging with
                    // earlier results.
                    mNeighborhoodAdapter.setData(result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // A failed request stops the spinner too; the list stays as it was.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
            mGetNeighborhoodMerchantsListAPI.setStrLatitude(latitude);
            mGetNeighborhoodMerchantsListAPI.setStrLongitude(longitude);
            mGetNeighborhoodMerchantsListAPI.get();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intentMapMode;
        // Clicks are told apart by view id. Any other id is ignored.
        switch (v.getId()){
            case R.id.mTextViewLocationAddr:
                // 跳转到百度地图定位界面
                Intent baiduLocation = new Intent(getActivity(), NeighborhoodBaiduLocationActivity.class);
                getActivity().startActivity(baiduLocation);
                break;
            case R.id.mButtonRightFunc:
                //跳转到百度地图模式
                intentMapMode = new Intent(getActivity(), NeighborhoodMapModeActivity.class);
                getActivity().startActivity(intentMapMode);
                break;
        }
    }

    /**
     * 跳转到商家详情界面
     *
     * @param merchant 商家数据
     */
    private void jumpToMerchantDetail(Merchant merchant) {
        Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
        // Passing the Merchant as an extra requires it to be Serializable or Parcelable.
        intent.putExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT, merchant);
        startActivity(intent);

    }
}
