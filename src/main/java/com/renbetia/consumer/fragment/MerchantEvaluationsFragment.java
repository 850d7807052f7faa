/*
 * Shows a merchant's evaluations. One request fetches a map that holds an average star score and
 * four lists of evaluations. The fragment uses it to fill a score label, a rating bar, four filter
 * buttons with counts, and one list. The adapter is built in onCreate. The views are bound in
 * onViewCreated, and that same step sends the request, so setMerchantShopId has to be called
 * before the view is created for the id to reach the request. The response map is kept in a field
 * so the filter buttons can switch lists later without a new request.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.MerchantCommentsAdapter;
import com.renbetia.consumer.model.MerchantEvaluations;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetMerchantEvaluationsAPI;
import com.renbetia.consumer.widget.MerchantListView;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：商家评价的Fragment
 */
public class MerchantEvaluationsFragment extends Fragment {

    /**
     * 显示总体评价星级的分数
     */
    private TextView mTextViewTotalAverageStar;

    /**
     * 显示总体评价星级(图)
     */
    private RatingBar mRatingBarTotalAverage;

    /**
     * 全部、好评、中评、差评 的RadioGroup
     */
    private RadioGroup mRadioGroupComments;

    /**
     * 全部评论的RadioButton
     */
    private RadioButton mRadioBtnAllComment;

    /**
     * 好评的RadioButton
     */
    private RadioButton mRadioBtnGoodComment;

    /**
     * 中评的RadioButton
     */
    private RadioButton mRadioBtnNormalComment;

    /**
     * 差评的RadioButton
     */
    private RadioButton mRadioBtnBadComment;

    /**
     * 商家评论的MerchantListView
     */
    private MerchantListView mMerchantCommentListView;

    /**
     * 当前商户的id
     */
    private String mMerchantId = "";

    /**
     * 请求获取商户评论信息
     */
    private GetMerchantEvaluationsAPI mGetMerchantEvaluationsAPI;

    /**
     * MerchantCommentsAdapter
     */
    private MerchantCommentsAdapter mMerchantCommentsAdapter;

    /**
     * 获取到的商户评论的数据
     */
    private HashMap<String, Object> mMerchantComments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_merchant_comments, null);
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
        // The adapter starts with no data and is attached to the list in initView. setData
        // replaces its contents each time a response arrives or the filter changes.
        mMerchantCommentsAdapter = new MerchantCommentsAdapter(getActivity(), null);
    }

    /**
     * 初始化View
     *
     * @param view 父View
     */
    private void initView(View view) {
        mTextViewTotalAverageStar = (TextView) view.findViewById(R.id.mTextViewTotalAverageStar);
        mRatingBarTotalAverage = (RatingBar) view.findViewById(R.id.mRatingBarTotalAverage);
        mRadioGroupComments = (RadioGroup) view.findViewById(R.id.mRadioGroupComments);
        // The listener is registered before the buttons are looked up. It only reads
        // mMerchantComments, so until a response has been stored, tapping a filter changes
        // nothing.
        mRadioGroupComments.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mMerchantComments != null) {
                    // Each button picks the list under the matching key of the stored map. If that
                    // key is missing from the map, null is handed to the adapter.
                    switch (checkedId) {
                        case R.id.mRadioBtnAllComment:
                            mMerchantCommentsAdapter.setData((List<MerchantEvaluations>) mMerchantComments.get(GetMerchantEvaluationsAPI.COMMENT_TOTAL));
                            break;
                        case R.id.mRadioBtnGoodComment:
                            mMerchantCommentsAdapter.setData((List<MerchantEvaluations>) mMerchantComments.get(GetMerchantEvaluationsAPI.COMMENT_GOOD));
                            break;
                        case R.id.mRadioBtnNormalComment:
                            mMerchantCommentsAdapter.setData((List<MerchantEvaluations>) mMerchantComments.get(GetMerchantEvaluationsAPI.COMMENT_NORMAL));
                            break;
                        case R.id.mRadioBtnBadComment:
                            mMerchantCommentsAdapter.setData((List<MerchantEvaluations>) mMerchantComments.get(GetMerchantEvaluationsAPI.COMMENT_BAD));
                            break;
                    }
                }

            }
        });
        mRadioBtnAllComment = (RadioButton) view.findViewById(R.id.mRadioBtnAllComment);
        mRadioBtnGoodComment = (RadioButton) view.findViewById(R.id.mRadioBtnGoodComment);
        mRadioBtnNormalComment = (RadioButton) view.findViewById(R.id.mRadioBtnNormalComment);
        mRadioBtnBadComment = (RadioButton) view.findViewById(R.id.mRadioBtnBadComment);
        mMerchantCommentListView = (MerchantListView) view.findViewById(R.id.mListViewMerchantComments);

        // The adapter is attached before the request is sent, so the response only has to call
        // setData for rows to appear.
        mMerchantCommentListView.setAdapter(mMerchantCommentsAdapter);
        // The request goes out on every view creation with whatever id is set at this moment,
        // including the empty default.
        getMerchantEvaluations();


    }

    /**
     * 获取商户的评价
     */
    private void getMerchantEvaluations() {
        mGetMerchantEvaluationsAPI = new GetMerchantEvaluationsAPI(new BaseResponseListenerAdapter<HashMap<String, Object>>() {
            @Override
            public void onParsedResponseListener(HashMap<String, Object> result) {
                super.onParsedResponseListener(result);
                // A null result leaves the labels and the list unchanged, and the filters stay
                // inert.
                if (result != null) {
                    // The map is stored first so that the check call below, which can fire the
                    // filter listener, already finds the data.
                    mMerchantComments = result;
                    // 获取总评价星级的平均分数
                    Object commentStar = result.get(GetMerchantEvaluationsAPI.COMMENT_TOTAL_STAR);
                    if (commentStar != null) {
                        // The cast unboxes, so the value under the star key has to be a Float. For
                        // example, 4.5 shows as 4.5分 and sets the rating bar to 4.5.
                        float totalCommentStar = (float) commentStar;
                        mTextViewTotalAverageStar.setText(totalCommentStar + "分");
                        mRatingBarTotalAverage.setRating(totalCommentStar);
                    }

                    // 全部
                    List<MerchantEvaluations> commentAll = (List<MerchantEvaluations>) result.get(GetMerchantEvaluationsAPI.COMMENT_TOTAL);

                    // A missing list is shown as zero entries. Otherwise the list size is used, so
                    // three evaluations give 全部, a line break, then （3条）.
                    if (commentAll == null) {
                        mRadioBtnAllComment.setText("全部" + "\n" + "（0条）");
                    } else {
                        mRadioBtnAllComment.setText("全部" + "\n" + "（" + commentAll.size() + "条）");
                    }
                    // 好评
                    List<MerchantEvaluations> commentGood = (List<MerchantEvaluations>) result.get(GetMerchantEvaluationsAPI.COMMENT_GOOD);
                    if (commentGood == null) {
                        mRadioBtnGoodComment.setText("好评" + "\n" + "（0条）");
                    } else {
                        mRadioBtnGoodComment.setText("好评" + "\n" + "（" + commentGood.size() + "条）");
                    }
                    // 中评
                    List<MerchantEvaluations> commentNormal = (List<MerchantEvaluations>) result.get(GetMerchantEvaluationsAPI.COMMENT_NORMAL);
                    if (commentNormal == null) {
                        mRadioBtnNormalComment.setText("中评" + "\n" + "（0条）");
                    } else {
                        mRadioBtnNormalComment.setText("中评" + "\n" + "（" + commentNormal.size() + "条）");
                    }
                    // 差评
                    List<MerchantEvaluations> commentBad = (List<MerchantEvaluations>) result.get(GetMerchantEvaluationsAPI.COMMENT_BAD);
                    if (commentBad == null) {
                        mRadioBtnBadComment.setText("差评" + "\n" + "（0条）");
                    } else {
                        mRadioBtnBadComment.setText("差评" + "\n" + "（" + commentBad.size() + "条）");
                    }
                    // If another filter was checked, this fires the listener, which loads the full
                    // list. If All was already checked, no change event fires, which is why the
                    // next line sets the data directly.
                    mRadioGroupComments.check(R.id.mRadioBtnAllComment);

                    mMerchantCommentsAdapter.setData(commentAll);
                }
            }
        });
        mGetMerchantEvaluationsAPI.setmMerchantId(mMerchantId);
        mGetMerchantEvaluationsAPI.setmToken("");
        mGetMerchantEvaluationsAPI.get();
    }

    /**
     * 设置当前商户的ID
     */
    public void setMerchantShopId(String merchantId) {
        // The id is only read when the view is created, so changing it later does not fetch again.
        mMerchantId = merchantId;
    }
}
