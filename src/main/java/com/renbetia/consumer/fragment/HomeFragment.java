/*
 * Builds the home screen, which holds a banner pager with an indicator, a grid of top languages
 * and a list of recommended merchants inside a pull-to-refresh scroll view. onCreate runs
 * initData, which creates the three adapters and three API objects with their response callbacks.
 * onViewCreated then binds views to those adapters and calls requestAPI, so initData must come
 * first. Each pull-to-refresh posts all three requests again, and each non-empty result replaces
 * its adapter's data. Clicks open other activities, and the city chosen in CityListActivty comes
 * back through onActivityResult into the city label.
 */
package com.renbetia.consumer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.BaiduTranslateActivity;
import com.renbetia.consumer.activity.CityListActivty;
import com.renbetia.consumer.activity.MerchantDetailActivity;
import com.renbetia.consumer.activity.MerchantsListActivity;
import com.renbetia.consumer.adapter.BannerPagerAdapter;
import com.renbetia.consumer.adapter.MerchantsAdapter;
import com.renbetia.consumer.adapter.NBTopLanguagesAdapter;
import com.renbetia.consumer.model.Banner;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.model.SortModel;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetBannersAPI;
import com.renbetia.consumer.net.GetRecommendMerchantsListAPI;
import com.renbetia.consumer.net.GetTopLanguageAPI;
import com.renbetia.consumer.widget.EarlViewPager;
import com.renbetia.consumer.widget.ViewPagerIndicator;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import pulltorefresh.PullToRefreshBase;
import pulltorefresh.PullToRefreshScrollView;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ViewPagerIndicator mViewIndicator;
    private EarlViewPager mViewPagerBanner;
    private TextView mTextViewCity;
    private EditText mEditTextSearch;
    private GridView mGridViewLanguage;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ListView mListViewHighQuanlityMerchants;
    private LinearLayout mLLayoutInterpretation;
    private LinearLayout mLLayoutTranslate;
    private LinearLayout mLLayoutOnlineTranslate;
    private BannerPagerAdapter mBannerPagerAdapter;
    private NBTopLanguagesAdapter mLanguagesAdapter;
    private MerchantsAdapter mMerchantsAdapter;
    private GetBannersAPI mGetBannersAPI;
    private GetTopLanguageAPI mGetLanguageAPI;
    private GetRecommendMerchantsListAPI mGetMerchantAPI;
    private OnSearchMerchantListener mOnSearchMerchantListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Starts with no data; pages appear only after the banner request returns a non-empty
        // list.
        mBannerPagerAdapter = new BannerPagerAdapter(getActivity(), null);
        // Only the banner request shows the progress dialog, and it hides that dialog on either
        // success or failure.
        mGetBannersAPI = new GetBannersAPI(new BaseResponseListenerAdapter<List<Banner>>() {

            @Override
            public void onStart() {
                super.onStart();
                // A callback that comes after the fragment left its activity does nothing.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).showProgressDialog(R.string.loading_data);
            }

            @Override
            public void onParsedResponseListener(List<Banner> result) {
                super.onParsedResponseListener(result);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                // A null or empty result keeps the current banners. After new data the indicator
                // is told to redraw for the new page count.
                if (result != null && result.size() > 0) {
                    mBannerPagerAdapter.setData(result);
                    mViewIndicator.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                ((BaseActivity) getActivity()).showErrorDialog("首页", getResources().getString(R.string.load_faild));
            }
        });

        mLanguagesAdapter = new NBTopLanguagesAdapter(getActivity().getApplicationContext(), null);
        // Only parsed responses are handled; there is no progress or error handling for this
        // request.
        mGetLanguageAPI = new GetTopLanguageAPI(new BaseResponseListenerAdapter<List<NBLanguage>>() {
            @Override
            public void onParsedResponseListener(List<NBLanguage> result) {
                super.onParsedResponseListener(result);
                // A null or empty list leaves the grid's current languages in place.
                if (result != null && result.size() > 0) {
                    mLanguagesAdapter.setData(result);
                }
            }
        });

        mMerchantsAdapter = new MerchantsAdapter(getActivity(), null);

        // onRefreshComplete runs in the parsed, finish and failure callbacks, so the pull
        // indicator stops however the request ends.
        mGetMerchantAPI = new GetRecommendMerchantsListAPI(new BaseResponseListenerAdapter<List<Merchant>>() {
            @Override
            public void onParsedResponseListener(List<Merchant> result) {
                super.onParsedResponseListener(result);
                // The scroll view is assigned in initView before requestAPI first posts, so it is
                // set before any of these callbacks are triggered.
                mPullToRefreshScrollView.onRefreshComplete();
                if (result != null && result.size() > 0) {
                    mMerchantsAdapter.setData(result);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mPullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on view id for every view registered with this listener in initView.
        switch (v.getId()) {
            case R.id.mTextViewCity:
                startActivityForResult(new Intent(getActivity(), CityListActivty.class), CityListActivty.REQUEST_CODE_CITIES_LIST);
                break;
            case R.id.mLLayoutOnlineTranslate:
                intent = new Intent(getActivity(), BaiduTranslateActivity.class);
                startActivity(intent);
                break;
            // The translate and interpretation entries both open the merchant list with no extras.
            case R.id.mLLayoutTranslate:
                intent = new Intent(getActivity(), MerchantsListActivity.class);
                startActivity(intent);
                break;
            case R.id.mLLayoutInterpretation:
                intent = new Intent(getActivity(), MerchantsListActivity.class);
                startActivity(intent);
                break;
            // Search taps are forwarded to the host only when a listener has been set.
            case R.id.mEditTextSearch:
                Log.i(getTag(), "mEditTextSearch, mEditTextSearch, mEditTextSearch");
                if (mOnSearchMerchantListener != null) {
                    mOnSearchMerchantListener.onSearchMerchantListener();
                }
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        mTextViewCity = (TextView) view.findViewById(R.id.mTextViewCity);
        mTextViewCity.setOnClickListener(this);
        mEditTextSearch = (EditText) view.findViewById(R.id.mEditTextSearch);
        mEditTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The merchant list opens whenever the search field gains focus, whether by tap or
                // programmatically.
                if (hasFocus) {
                    startActivity(new Intent(getActivity(), MerchantsListActivity.class));
                }
            }
        });
        // Called after the focus listener is attached, so if the field takes focus here, the
        // listener fires and opens the merchant list.
        mEditTextSearch.requestFocus();
        mEditTextSearch.setOnClickListener(this);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mSwipeContainer);
        // A pull posts all three requests again, including banners, which shows the progress
        // dialog once more.
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestAPI();
            }
        });
        mViewPagerBanner = (EarlViewPager) view.findViewById(R.id.screen_content);
        mViewPagerBanner.setRatio(1.6f);
        mViewPagerBanner.setAdapter(mBannerPagerAdapter);
        mViewIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewPagerIndicator);
        // The indicator is bound after the pager has its adapter; the banner callback's
        // notifyDataSetChanged keeps it in step with later data.
        mViewIndicator.setViewPager(mViewPagerBanner);
        mGridViewLanguage = (GridView) view.findViewById(R.id.mGridViewNBLanguage);
        mGridViewLanguage.setAdapter(mLanguagesAdapter);
        mGridViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped language is passed to the merchant list so that it can show merchants
                // for that language.
                NBLanguage nbLanguage = (NBLanguage) mLanguagesAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), MerchantsListActivity.class);
                intent.putExtra(MerchantsListActivity.KEY_MERCHANTS_BY_TOP_TO_LANGUAGE, nbLanguage);
                getActivity().startActivity(intent);
            }
        });
        mListViewHighQuanlityMerchants = (ListView) view.findViewById(R.id.mListViewHighQualityMerchants);
        mListViewHighQuanlityMerchants.setAdapter(mMerchantsAdapter);
        mListViewHighQuanlityMerchants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the tapped position is cast to Merchant and passed on to the
                // detail screen.
                Merchant merchant = (Merchant) mMerchantsAdapter.getItem(position);
                jumpToMerchantDetail(merchant);
            }
        });
        mLLayoutOnlineTranslate = (LinearLayout) view.findViewById(R.id.mLLayoutOnlineTranslate);
        mLLayoutOnlineTranslate.setOnClickListener(this);
        mLLayoutTranslate = (LinearLayout) view.findViewById(R.id.mLLayoutTranslate);
        mLLayoutTranslate.setOnClickListener(this);
        mLLayoutInterpretation = (LinearLayout) view.findViewById(R.id.mLLayoutInterpretation);
        mLLayoutInterpretation.setOnClickListener(this);
        // The first load runs when the view is created, so recreating the view posts the three
        // requests again.
        requestAPI();
    }

    private void requestAPI() {
        // The three requests are posted back to back, and each callback handles its own response
        // independently.
        mGetBannersAPI.post();
        mGetLanguageAPI.post();
        mGetMerchantAPI.post();
    }

    private void jumpToMerchantDetail(Merchant merchant) {
        Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
        // The detail screen reads the merchant from this extra key.
        intent.putExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT, merchant);
        startActivity(intent);
    }

    public OnSearchMerchantListener getOnSearchMerchantListener() {
        return mOnSearchMerchantListener;
    }

    public void setOnSearchMerchantListener(OnSearchMerchantListener mOnSearchMerchantListener) {
        this.mOnSearchMerchantListener = mOnSearchMerchantListener;
    }

    /**
     * Implemented by the host to take over when the search field is clicked.
     */
    public interface OnSearchMerchantListener {
        void onSearchMerchantListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked; the label changes whenever the returned intent carries an
            // "area" SortModel.
            case CityListActivty.REQUEST_CODE_CITIES_LIST:
                if (data != null) {
                    SortModel city = data.getParcelableExtra("area");
                    if (city != null)
                        mTextViewCity.setText(city.getName());
                }
                break;
            default:
                break;
        }
    }

}
