/*
 * Shows a merchant's pictures and videos in a grid and opens each item in a viewer suited to its
 * type. The adapter is built in onCreate and bound to the grid in onViewCreated. That step then
 * sends one request for the id passed in through setMerchantShopId, and the parsed list replaces
 * the adapter's data. A tap reads the item back from the adapter. It then launches either the
 * big-image screen with the item's URL or the detail activity with the whole item.
 */
package com.renbetia.consumer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.renbetia.activity.ShowBigImage;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.MerchantVideoAndAlbumDetailActivity;
import com.renbetia.consumer.adapter.MerchantVideoAndAlbumAdapter;
import com.renbetia.consumer.model.MerchantVideoAndAlbum;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetMerchantImageAndVideoAPI;
import com.renbetia.consumer.widget.NBGridView;

import java.util.List;

/**
 * 功能描述：商家展示视频和图片列表的Fragment
 */
public class MerchantVideoAndAlbumFragment extends Fragment {

    /**
     * 商户视频和图片的GridView
     */
    private NBGridView mGridViewMerchantVideoAndAlbum;

    /**
     * MerchantVideoAndAlbumAdapter
     */
    private MerchantVideoAndAlbumAdapter mMerchantVideoAndAlbumAdapter;

    /**
     * 当前商户的id
     */
    private String mMerchantId = "";

    /**
     * 获取商家视频和图片列表的API
     */
    private GetMerchantImageAndVideoAPI mGetMerchantImageAndVideoAPI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_video_and_album, container, false);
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
        // The adapter is created empty. The grid shows nothing until the response below calls
        // setData.
        mMerchantVideoAndAlbumAdapter = new MerchantVideoAndAlbumAdapter(getContext(), null);
    }

    /**
     * 初始化View
     *
     * @param view 父View
     */
    private void initView(View view) {
        mGridViewMerchantVideoAndAlbum = (NBGridView) view.findViewById(R.id.mGridViewMerchantVideoAndAlbum);
        mGridViewMerchantVideoAndAlbum.setAdapter(mMerchantVideoAndAlbumAdapter);

        mGridViewMerchantVideoAndAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read from the adapter by position, so a tap only sees what the last
                // response put there. A null item is ignored.
                MerchantVideoAndAlbum merchantVideoAndAlbum = (MerchantVideoAndAlbum) mMerchantVideoAndAlbumAdapter.getItem(position);
                // 判断是视频还是图片
                if (merchantVideoAndAlbum != null) {
                    // Only the string "1" is treated as a picture. Any other type goes to the
                    // detail screen, including null, because equals with a null argument is false.
                    if ("1".equals(merchantVideoAndAlbum.getVideoOrAlbumType())) {
                        Intent showImageIntent = new Intent(getActivity(), ShowBigImage.class);
                        // The image screen gets just the remote URL, not the item itself.
                        showImageIntent.putExtra(ShowBigImage.KEY_REMOTE_PATH, merchantVideoAndAlbum.getVideoOrAlbumUrl());
                        getActivity().startActivity(showImageIntent);

                    } else {
                        Intent playVideoIntent = new Intent(getActivity(), MerchantVideoAndAlbumDetailActivity.class);
                        // The whole item travels as an extra, so MerchantVideoAndAlbum has to be
                        // Serializable or Parcelable for putExtra to accept it.
                        playVideoIntent.putExtra(MerchantVideoAndAlbumDetailActivity.KEY_MERCHANT_VIDEO_AND_ALBUM, merchantVideoAndAlbum);
                        getActivity().startActivity(playVideoIntent);
                    }
                }
            }
        });
        // Runs once per view creation, with the id held at that moment.
        getMerchantVideoAndAlbum(mMerchantId);
    }

    /**
     * 设置当前商户的ID
     *
     * @param merchantId 商户ID
     */
    public void setMerchantShopId(String merchantId) {
        mMerchantId = merchantId;
    }

    /**
     * 获取商家视频和图片列表
     *
     * @param shopId 商户Id
     */
    private void getMerchantVideoAndAlbum(String shopId) {
        // With no id set, the request is skipped and the grid stays empty.
        if (!TextUtils.isEmpty(shopId)) {
            mGetMerchantImageAndVideoAPI = new GetMerchantImageAndVideoAPI(new BaseResponseListenerAdapter<List<MerchantVideoAndAlbum>>() {
                @Override
                public void onParsedResponseListener(List<MerchantVideoAndAlbum> result) {
                    super.onParsedResponseListener(result);
                    // The response replaces the grid contents as a whole. Nothing is merged with
                    // earlier data.
                    mMerchantVideoAndAlbumAdapter.setData(result);
                }
            });
            mGetMerchantImageAndVideoAPI.setmMerchantId(shopId);
            mGetMerchantImageAndVideoAPI.setmToken("");
            mGetMerchantImageAndVideoAPI.get();
        }
    }
}
