/*
 * Lists a merchant's products. The adapter is created empty in onCreate and attached to the list
 * in onViewCreated. That same step requests the products for the id given through
 * setMerchantShopId, and the result replaces the adapter's data. The id has to be set before the
 * view is created. With an empty id no request is sent and the list stays empty.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.MerchantProdsAdapter;
import com.renbetia.consumer.model.MerchantProduct;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetMerchantProductsAPI;

import java.util.List;

/**
 * 功能描述：商家产品列表的Fragment
 */
public class MerchantProdsFragment extends Fragment {

    /**
     * 当前商户的ID
     */
    private String mMerchantId = "";

    /**
     * 请求获取商家产品列表的API
     */
    private GetMerchantProductsAPI mGetMerchantProductsAPI;

    /**
     * 商家产品列表的ListView
     */
    private ListView mListViewMerchantProds;

    /**
     * MerchantProdsAdapter
     */
    private MerchantProdsAdapter mMerchantProdsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_prods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter starts with no data. Only the response callback below fills it.
        mMerchantProdsAdapter = new MerchantProdsAdapter(getActivity(), null);
    }

    /**
     * 初始化View
     *
     * @param view 父View
     */
    private void initView(View view) {
        mListViewMerchantProds = (ListView) view.findViewById(R.id.mListViewMerchantProdsList);
        mListViewMerchantProds.setAdapter(mMerchantProdsAdapter);
        // Uses the id held at view creation. A later call to setMerchantShopId does not reload the
        // list.
        getMerchantProds(mMerchantId);
    }

    /**
     * 设置当前商户的ID
     */
    public void setMerchantShopId(String merchantId) {
        mMerchantId = merchantId;
    }

    /**
     * 获取商户的产品列表数据
     *
     * @param merchantId 商户ID
     */
    private void getMerchantProds(String merchantId) {
        // An empty or null id skips the request entirely, so the adapter keeps its empty start.
        if (!TextUtils.isEmpty(merchantId)) {
            mGetMerchantProductsAPI = new GetMerchantProductsAPI(new BaseResponseListenerAdapter<List<MerchantProduct>>() {
                @Override
                public void onParsedResponseListener(List<MerchantProduct> result) {
                    super.onParsedResponseListener(result);
                    // The parsed list is handed over as received, with no null check here, so a
                    // null result reaches the adapter as is.
                    mMerchantProdsAdapter.setData(result);
                }
            });
            mGetMerchantProductsAPI.setmMerchantId(merchantId);
            mGetMerchantProductsAPI.setmToken("");
            mGetMerchantProductsAPI.get();
        }
    }
}
