/*
 * Shows a merchant's name and type, its introduction and its history list. The merchant id must be
 * set before the view is created, because onViewCreated starts the only request, keyed by that id.
 * The basic info may come before or after the view: setMerchant stores it, and it is shown when
 * both it and the view exist. The reply fills the introduction text and the history adapter, which
 * was created in onCreate so it exists before the list is bound.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.MerchantHistoriesAdapter;
import com.renbetia.consumer.model.MerchantDetailInfo;
import com.renbetia.consumer.model.MerchantInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetMerchantDetailInfoAPI;
import com.renbetia.consumer.widget.MerchantListView;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：商家详情的Fragment（简介和历程）
 */
public class MerchantDetailInfoFragment extends Fragment {

    /**
     * 当前商户的ID
     */
    private String mMerchantId = "";

    /**
     * 商户基本信息，在头部信息加载后传入
     */
    private MerchantInfo mMerchantInfo;

    private TextView mTextViewMerchantTitle;
    private TextView mTextViewIntroduction;
    private MerchantListView mListViewHistories;
    private MerchantHistoriesAdapter mMerchantHistoriesAdapter;

    private GetMerchantDetailInfoAPI mGetMerchantDetailInfoAPI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so that onViewCreated can always bind it to the list.
        mMerchantHistoriesAdapter = new MerchantHistoriesAdapter(getActivity(), null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_detail_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewMerchantTitle = (TextView) view.findViewById(R.id.mTextViewMerchantTitle);
        mTextViewIntroduction = (TextView) view.findViewById(R.id.mTextViewMerchantIntroduction);
        mListViewHistories = (MerchantListView) view.findViewById(R.id.mListViewMerchantHistories);
        mListViewHistories.setAdapter(mMerchantHistoriesAdapter);
        // Shows a merchant stored by setMerchant before the view existed, then requests the
        // details for mMerchantId.
        showMerchant();
        getMerchantDetailInfo();
    }

    /**
     * 设置当前商户的ID，须在视图创建前调用
     */
    public void setMerchantShopId(String merchantId) {
        mMerchantId = merchantId;
    }

    /**
     * 商户基本信息加载后调用；视图尚未创建时保存，创建后显示
     */
    public void setMerchant(MerchantInfo merchantInfo) {
        mMerchantInfo = merchantInfo;
        // The title view exists only after onViewCreated; before that the info waits in
        // mMerchantInfo.
        if (mTextViewMerchantTitle != null) {
            showMerchant();
        }
    }

    /** The heading of the introduction: the name and what kind of translator the merchant is. */
    private void showMerchant() {
        if (mMerchantInfo != null) {
            // Name and type are joined by two spaces, so name "A" with type "B" shows "A  B".
            mTextViewMerchantTitle.setText(mMerchantInfo.getMerchantName() + "  " + mMerchantInfo.getMerchantType());
        }
    }

    /**
     * 获取商户的简介和历程
     */
    private void getMerchantDetailInfo() {
        // With no id set, nothing is requested and the introduction and history stay empty.
        if (TextUtils.isEmpty(mMerchantId)) {
            return;
        }
        // A new API object and callback are made each time the view is created, so each view sends
        // its own request.
        mGetMerchantDetailInfoAPI = new GetMerchantDetailInfoAPI(new BaseResponseListenerAdapter<HashMap<String, Object>>() {
            @Override
            public void onParsedResponseListener(HashMap<String, Object> result) {
                super.onParsedResponseListener(result);
                // A null result leaves the introduction and history as they were.
                if (result != null) {
                    // The introduction is read from the HISTORY_BASE entry, cast to String.
                    mTextViewIntroduction.setText((String) result.get(GetMerchantDetailInfoAPI.HISTORY_BASE));
                    // The list is absent when the merchant has no history; setData keeps the rows
                    // for a null list, and does not refresh by itself.
                    mMerchantHistoriesAdapter.setData((List<MerchantDetailInfo>) result.get(GetMerchantDetailInfoAPI.HISTORY_LIST));
                    mMerchantHistoriesAdapter.notifyDataSetChanged();
                }
            }
        });
        mGetMerchantDetailInfoAPI.setmMerchantId(mMerchantId);
        mGetMerchantDetailInfoAPI.setmToken("");
        // Sent as a GET with the stored id and an empty token.
        mGetMerchantDetailInfoAPI.get();
    }
}
