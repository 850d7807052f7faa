/*
 * Shows a paged list of merchants that can be narrowed by source and target language, skill,
 * identity and price, sort order, area and search text. A fragment tag picks one of two modes:
 * merchants mode shows a titled top bar with a sort button and takes a preselected target language
 * from the host activity's intent, and the other mode shows a search bar with a city picker. Each
 * filter dialog reports back through one of the listener interfaces. The callback writes its
 * choice into the single shared GetMerchantsListAPI and calls getFirstPage, and one response
 * handler either replaces or extends the adapter's rows. initData must run in onCreate before
 * initView runs in onViewCreated, because initView configures the request object that initData
 * creates and then sends the first request.
 */
package com.renbetia.consumer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.CityListActivty;
import com.renbetia.consumer.activity.MerchantDetailActivity;
import com.renbetia.consumer.activity.MerchantsListActivity;
import com.renbetia.consumer.adapter.MerchantsAdapter;
import com.renbetia.consumer.controller.OnOtherFilterListener;
import com.renbetia.consumer.controller.OnSelectLanguageListener;
import com.renbetia.consumer.controller.OnSelectSkillListener;
import com.renbetia.consumer.controller.OnSelectSortTypeListener;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.model.Merchant;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.model.SortModel;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetMerchantsListAPI;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements OnSelectLanguageListener,
        OnSelectSkillListener, OnOtherFilterListener, OnSelectSortTypeListener,
        View.OnClickListener {

    /**
     * Request code for the city picker started from the city label. It sits beside
     * CityListActivty.REQUEST_CODE_CITIES_LIST as a case label in onActivityResult, so Java
     * requires the two values to differ.
     */
    private static final int REQUEST_CODE_CATEGORY_BY_AREA_ID = 1001;

    /**
     * The city whose id is sent as the area filter. onHiddenChanged compares it with the shared
     * city to decide whether the list must be fetched again.
     */
    private SortModel mCity;

    private ViewGroup mViewGroupSearchTopBar;
    private TextView mTextViewCity;
    private ImageView mImgViewSearch;
    private EditText mEditTextSearch;
    private Button mBtnOrderMerchant;

    private ViewGroup mViewGroupNormalTopBar;
    private Button mBtnTopBarBack;
    private TextView mTextViewCenterTitle;
    private Button mButtonRightFunc;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListViewMerchantsList;
    private View mViewLoadMore;

    private RadioButton mRadioBtnFromLanguage;
    private RadioButton mRadioBtnToLanguage;
    private RadioButton mRadioBtnSkill;
    private RadioButton mRadioBtnOtherFilter;
    private MerchantsAdapter mMerchantsAdapter;

    private GetMerchantsListAPI mGetMerchantsListAPI;

    /**
     * The 1-based page of the latest request. The response handler reads it to choose between
     * replacing the rows and appending to them.
     */
    private int mPageCount = 1;
    //加载动画
    private Animation mFadeIn;
    //是否已经加载完成
    private boolean mIsLoadFinished = false;
    //请求来源
    private String mCaller = "";


    /**
     * The last choices made in each filter dialog. They are kept so the next dialog can be opened
     * with them as arguments, and the labels can show them.
     */
    private NBLanguage mHistoryToLanguage;
    private NBLanguage mHistorySourceLanguage;
    private FilterCategory mHistorySkillCategory;
    private FilterCategory mHistorySkillCategoryBig;
    private FilterCategory mHistorySkillCategorySmall;
    /**
     * Skill level sent to the skill dialog until OnSelectSkill stores the level the user picked.
     */
    private int mHistorySkillType = CategorySkillFilterFragment.DEFAULT_SKILL_TYPE;
    private FilterCategory mHistoryOtherIdentiy;
    private String mHistoryFromPrice;
    private String mHistoryToPrice;
    private FilterCategory mHistorySortType;

    /**
     * Intent extra key under which the city picker returns the chosen area as a SortModel.
     */
    public static final String KEY_AREA = "area";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the request object and mCity are ready when initView
        // configures them.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false leaves the fragment manager to attach the inflated view to the container.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * When the fragment is shown again, it picks up the shared city and updates the area filter.
     * A city other than the list's (picked on the home tab) fetches its first page. The view may
     * not exist yet, hence the null checks.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            SortModel city = ShareData.getInstance(getActivity()).getCity();
            if (city != null) {
                boolean isNewCity = mCity == null || !mCity.getId().equals(city.getId());
                mCity = city;
                if(mTextViewCity != null) {
                    mTextViewCity.setText(city.getName());
                }
                mGetMerchantsListAPI.setAreaId(mCity.getId());
                if(isNewCity && mTextViewCity != null) {
                    getFirstPage();
                }
            }
        }
    }

    private void initData(){
        // One request object holds every filter. Each setter changes only its own part, so a later
        // get() sends all the filters set so far together with the page.
        mGetMerchantsListAPI = new GetMerchantsListAPI(
                new BaseResponseListenerAdapter<List<Merchant>>(){

                    // The host activity must be a BaseActivity, since the progress and error
                    // dialogs are reached through that cast. A callback that comes after the
                    // fragment left its activity (the screen was closed or turned) does nothing.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity())
                                .showProgressDialog(R.string.loading_data);
                    }

                    @Override
                    public void onParsedResponseListener(List<Merchant> result) {
                        super.onParsedResponseListener(result);
                        if(getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity())
                                .hideProgressDialog();

                        // Page 1 (first load, refresh, new search or filter) replaces the list; any
                        // later page is appended. An empty or null later page adds nothing and sets
                        // mIsLoadFinished, which stops further scroll loads past page 1.
                        if(mPageCount <= 1){
                            // Page 1 sets the adapter's rows to the result as received, whatever
                            // it holds.
                            mMerchantsAdapter.setData(result);
                        } else{
                            if(result != null && result.size() > 0) {
                                mMerchantsAdapter.addPage(result);
                            } else{
                                mIsLoadFinished = true;
                            }
                        }

                        // These steps end the pull-to-refresh spinner and hide the load-more row
                        // on every successful response, whichever of refresh, scroll, search or
                        // filter sent the request.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mViewLoadMore.startAnimation(
                                AnimationUtils.loadAnimation(getContext(),
                                        android.R.anim.fade_out)
                        );
                        mViewLoadMore.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        if(getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity())
                                .hideProgressDialog();
                        // The error dialog appears only when the failure came with a JSON body,
                        // and it shows that body's "info" field. org.json's optString gives an
                        // empty string when the field is absent.
                        if (errorResponse != null) {
                            ((BaseActivity)getActivity())
                                    .showErrorDialog("商家列表",
                                            errorResponse.optString("info"));
                        }
                    }
                });

        // The starting city comes from the shared store. If it is null, no area id is set until a
        // city is picked or the fragment is shown again with a city stored.
        mCity = ShareData.getInstance(getActivity()).getCity();

        // The fragment's tag decides the mode. Every later merchants-mode check compares mCaller
        // with the same string resource.
        mCaller = getTag();
        if(mCaller.equals(
                getResources().getString(R.string.merchants_fragment_tag))) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                intent.getIntExtra("", -1);
                // In merchants mode, a target language passed by the activity that opened the list
                // becomes the starting target filter. initView later puts it on the radio label
                // and into the request.
                NBLanguage homeTopLanguage = intent.getParcelableExtra(
                        MerchantsListActivity.KEY_MERCHANTS_BY_TOP_TO_LANGUAGE);
                if (homeTopLanguage != null) {
                    mHistoryToLanguage = homeTopLanguage;
                }
            }
        }
    }

    private void initView(View view){
        mViewGroupSearchTopBar = (ViewGroup)view.findViewById(R.id.mSearchTopBar);
        mTextViewCity = (TextView)view.findViewById(R.id.mTextViewCity);
        mTextViewCity.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_extend_arrow);
        drawable.setBounds(0, 0, 0, 0);
        mTextViewCity.setCompoundDrawables(null, null, drawable, null);

        mImgViewSearch = (ImageView)view.findViewById(R.id.mImgViewSearch);
        mImgViewSearch.setOnClickListener(this);
        mEditTextSearch = (EditText)view.findViewById(R.id.mEditTextSearch);

        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends a request. The text is used as typed,
                // including an empty string.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchMerchants(mEditTextSearch.getText().toString());
                }
                // Returning true consumes every editor action, not only search, so the editor's
                // default handling of other actions does not run.
                return true;
            }
        });

        mEditTextSearch.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the rows already loaded, on each keystroke, without a network request. A
                // server search happens only through searchMerchants.
                mMerchantsAdapter.getFilter().filter(s);

                // The search icon shows only while there is text. INVISIBLE keeps its space, so
                // the bar layout does not shift.
                if(s.length() > 0){
                    mImgViewSearch.setVisibility(View.VISIBLE);
                }
                else{
                    mImgViewSearch.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnOrderMerchant = (Button)view.findViewById(R.id.mBtnOrderMerchant);
        mBtnOrderMerchant.setOnClickListener(this);
        mBtnOrderMerchant.setVisibility(View.VISIBLE);

        mViewGroupNormalTopBar = (ViewGroup)view.findViewById(R.id.mNormalTopBar);
        mBtnTopBarBack = (Button)view.findViewById(R.id.mBtnTopBarBack);
        mBtnTopBarBack.setOnClickListener(this);

        mTextViewCenterTitle = (TextView)view.findViewById(R.id.mTextViewCenterTitle);

        mButtonRightFunc = (Button)view.findViewById(R.id.mButtonRightFunc);
        mButtonRightFunc.setOnClickListener(this);

        mRadioBtnFromLanguage = (RadioButton)view.findViewById(R.id.mRadioBtnFromLanguage);
        mRadioBtnFromLanguage.setOnClickListener(this);

        mRadioBtnToLanguage = (RadioButton)view.findViewById(R.id.mRadioBtnToLanguage);
        mRadioBtnToLanguage.setOnClickListener(this);

        mRadioBtnSkill = (RadioButton)view.findViewById(R.id.mRadioBtnSkill);
        mRadioBtnSkill.setOnClickListener(this);

        mRadioBtnOtherFilter = (RadioButton)view.findViewById(R.id.mRadioBtnOtherFilter);
        mRadioBtnOtherFilter.setOnClickListener(this);

        // Merchants mode hides the search bar and city picker and uses the titled bar. Its right
        // button opens the same sort dialog as mBtnOrderMerchant.
        if(mCaller.equals(getResources()
                .getString(R.string.merchants_fragment_tag))){
            mViewGroupSearchTopBar.setVisibility(View.GONE);

            mViewGroupNormalTopBar.setVisibility(View.VISIBLE);
            mTextViewCenterTitle.setText(
                    getResources().getString(R.string.merchants_title));

            mButtonRightFunc.setText(getResources()
                    .getString(R.string.category_order_type));

            // Puts the preselected target language on its radio label at once, before any request
            // is sent.
            if(mHistoryToLanguage != null) {
                mRadioBtnToLanguage.setText(mHistoryToLanguage.getNBLanguageCategory());
                mRadioBtnToLanguage.setChecked(true);
            }

        } else{
            mViewGroupSearchTopBar.setVisibility(View.VISIBLE);

            mViewGroupNormalTopBar.setVisibility(View.GONE);
        }


        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.mSwipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh starts again from page 1, reopens paging and drops the search
                // key. The other filters stay as they were.
                mPageCount = 1;
                mIsLoadFinished = false;
                // Clearing the text also fires the TextWatcher, which resets the local adapter
                // filter and hides the search icon. The next line then reads back the empty text
                // as the key.
                mEditTextSearch.setText("");
                mGetMerchantsListAPI.setSearchKey(mEditTextSearch
                        .getText().toString());
                mGetMerchantsListAPI.setPageCount(mPageCount);
                mGetMerchantsListAPI.get();
            }
        });
        mListViewMerchantsList = (ListView)view.findViewById(R.id.mListViewMerchantsList);
        mListViewMerchantsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //滚到最底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Loads the next page only when scrolling stops with the last row visible.
                        // Once an empty later page has set mIsLoadFinished, this stops firing for
                        // page counts above 1 until the list starts again from page 1.
                        if(mPageCount <= 1 || !mIsLoadFinished) {
                            // The load-more row fades in and becomes VISIBLE only when the
                            // animation ends. The response handler hides it again.
                            mFadeIn = AnimationUtils
                                    .loadAnimation(getContext(),
                                            android.R.anim.fade_in);
                            mViewLoadMore.startAnimation(mFadeIn);
                            mFadeIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mViewLoadMore.setVisibility(View.VISIBLE);
                                }
                            });

                            //加载更多功能的代码
                            mPageCount++;
                            // The page count rises before the request is sent. For example, with
                            // page 1 shown, the next stop at the bottom sends page 2 and appends
                            // its rows. If page 3 then comes back empty, mIsLoadFinished is set
                            // and later stops at the bottom send nothing while the count stays at
                            // 3.
                            getMore(mPageCount);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The adapter starts with no rows. The first response fills it through setData.
        mMerchantsAdapter = new MerchantsAdapter(getContext(), null);
        mListViewMerchantsList.setAdapter(mMerchantsAdapter);
        mListViewMerchantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to adapter positions because the list has no header views.
                Merchant merchant = (Merchant)mMerchantsAdapter.getItem(position);
                jumpToMerchantDetail(merchant);
            }
        });
        // Puts the starting city on the label and into the request, so the first request below is
        // already limited to that area.
        if(mCity != null) {
            mTextViewCity.setText(mCity.getName());
            mGetMerchantsListAPI.setAreaId(mCity.getId());
        }
        // Merchants mode filters by the preselected target language, if any.
        if(mCaller.equals(getResources().getString(R.string.merchants_fragment_tag))){
            if(mHistoryToLanguage != null) {
                mGetMerchantsListAPI.setToLanguage(mHistoryToLanguage.getId());
            }
        }

        // Sends the first request, page 1, through onSelectLanguage with every filter above set. (A
        // request sent before it without the source language could answer last and replace its
        // rows.)
        setDefaultSourceLanguage();

        // Checks the target-language radio again after the first request, in merchants mode when a
        // target language is set.
        initSelectedToLanguage();

        // The load-more row is used only by the scroll listener and the response handler.
        mViewLoadMore = view.findViewById(R.id.mLoadMore);
    }

    /**
     * Sets a fixed source language and passes it to onSelectLanguage as if it were picked in the
     * dialog. The request, the stored choice and the label therefore all go through one path,
     * which also sends page 1.
     */
    private void setDefaultSourceLanguage(){
        NBLanguage nbLanguage = new NBLanguage();
        nbLanguage.setId("135");
        nbLanguage.setNBLanguageCategory("中文");
        nbLanguage.setNBLanguageCategorySpell("Z");
        onSelectLanguage(true, nbLanguage);
        // Marks the source-language tab as chosen, since a source filter is now always in the
        // request.
        mRadioBtnFromLanguage.setChecked(true);
    }

    /**
     * Repeats the merchants-mode target-language check from initView, so the target tab stays
     * checked after the first request.
     */
    private void initSelectedToLanguage(){

        if(mCaller.equals(getResources().getString(R.string.merchants_fragment_tag))){
            if(mHistoryToLanguage != null) {
                mRadioBtnToLanguage.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter button opens its dialog with this fragment as both listener and target. The
        // picked values come back through the listener methods further down, and each of them
        // sends page 1.
        switch(v.getId()){
            case R.id.mTextViewCity:
                // The picked area comes back in onActivityResult under
                // REQUEST_CODE_CATEGORY_BY_AREA_ID.
                Intent intentCity = new Intent(getActivity(), CityListActivty.class);
                startActivityForResult(intentCity, REQUEST_CODE_CATEGORY_BY_AREA_ID);
                break;
            case R.id.mRadioBtnFromLanguage:
                CategoryLanguageFilterFragment fromLanguageFragment = new CategoryLanguageFilterFragment();
                fromLanguageFragment.setOnSelectLanguageListener(true, this);
                // The target is the listener again when the system recreates the dialog.
                fromLanguageFragment.setTargetFragment(this, 0);
                // The boolean passed to setOnSelectLanguageListener tells the dialog which side it
                // edits. true means source here and false means target in the next case, and
                // onSelectLanguage gets the same flag back.
                fromLanguageFragment.show(getFragmentManager(), "fromLanguage");
                break;
            case R.id.mRadioBtnToLanguage:
                CategoryLanguageFilterFragment toLanguageFragment = new CategoryLanguageFilterFragment();
                toLanguageFragment.setOnSelectLanguageListener(false, this);
                toLanguageFragment.setTargetFragment(this, 0);
                toLanguageFragment.show(getFragmentManager(), "toLanguage");
                break;
            case R.id.mRadioBtnSkill:
                CategorySkillFilterFragment skillFilterFragment = new CategorySkillFilterFragment();
                skillFilterFragment.setOnSelectSkillListener(this);
                skillFilterFragment.setTargetFragment(this, 0);
                skillFilterFragment.show(getFragmentManager(), "skillFilter");
                // The arguments are set after show(). show() only commits the transaction, so the
                // dialog is not yet attached and can still receive its arguments. They carry the
                // last skill level and category at each level.
                Bundle skillFilterArguments = new Bundle();
                skillFilterArguments.putInt(CategorySkillFilterFragment.KEY_FILTER_SKILL_TYPE,
                        mHistorySkillType);

                skillFilterArguments.putParcelable(
                        CategorySkillFilterFragment.KEY_FILTER_SKILL_CATEGORY,
                        mHistorySkillCategory);
                skillFilterArguments.putParcelable(
                        CategorySkillFilterFragment.KEY_FILTER_SKILL_CATEGORY_BIG,
                        mHistorySkillCategoryBig);
                skillFilterArguments.putParcelable(
                        CategorySkillFilterFragment.KEY_FILTER_SKILL_CATEGORY_SMALL,
                        mHistorySkillCategorySmall);

                skillFilterFragment.setArguments(skillFilterArguments);
                break;
            case R.id.mRadioBtnOtherFilter:
                CategoryOtherFilterFragment categoryOtherFilterFragment = new CategoryOtherFilterFragment();
                categoryOtherFilterFragment.setOtherFilterListener(this);
                categoryOtherFilterFragment.setTargetFragment(this, 0);
                categoryOtherFilterFragment.show(getFragmentManager(), "otherFilter");
                // Passes the last identity and price bounds. These are null until an identity has
                // been chosen once, because only a non-null identity stores them.
                Bundle otherFilterArguments = new Bundle();
                otherFilterArguments.putParcelable(
                        CategoryOtherFilterFragment.KEY_OTHER_FILTER_IDENTITY,
                        mHistoryOtherIdentiy);
                otherFilterArguments.putString(
                        CategoryOtherFilterFragment.KEY_OTHER_FILTER_FROM_PRICE,
                        mHistoryFromPrice);
                otherFilterArguments.putString(
                        CategoryOtherFilterFragment.KEY_OTHER_FILTER_TO_PRICE,
                        mHistoryToPrice);
                categoryOtherFilterFragment.setArguments(otherFilterArguments);
                break;
            // Both sort buttons open the same dialog. The search-bar mode shows mBtnOrderMerchant
            // and merchants mode shows mButtonRightFunc.
            case R.id.mBtnOrderMerchant:
            case R.id.mButtonRightFunc:
                CategorySortFilterFragment categorySortFilterFragment = new CategorySortFilterFragment();
                categorySortFilterFragment.setOnSelectSortTypeListener(this);
                categorySortFilterFragment.setTargetFragment(this, 0);
                categorySortFilterFragment.show(getFragmentManager(), "sortType");
                Bundle sortFilterArguments = new Bundle();
                sortFilterArguments.putParcelable(
                        CategorySortFilterFragment.KEY_SORT_TYPE, mHistorySortType);
                categorySortFilterFragment.setArguments(sortFilterArguments);
                break;
            case R.id.mImgViewSearch:
                searchMerchants(mEditTextSearch.getText().toString());
                break;
            case R.id.mBtnTopBarBack:
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs a server-side search that starts from page 1 with paging reopened. Every filter set
     * earlier stays in the request along with the new key.
     */
    private void searchMerchants(String searchKey){
        mPageCount = 1;
        mIsLoadFinished = false;
        mGetMerchantsListAPI.setPageCount(mPageCount);
        mGetMerchantsListAPI.setSearchKey(searchKey);
        mGetMerchantsListAPI.get();
    }

    /**
     * After a filter, sort or city change: the first page of the new query replaces the list, and
     * paging is open again.
     */
    private void getFirstPage() {
        mPageCount = 1;
        mIsLoadFinished = false;
        getMore(mPageCount);
    }

    /**
     * Changes only the page number. Filters, area and search key stay as the request object holds
     * them.
     */
    private void getMore(int pageCount) {
        mGetMerchantsListAPI.setPageCount(pageCount);
        mGetMerchantsListAPI.get();
    }

    /**
     * Opens the detail screen with the tapped merchant passed whole as an intent extra.
     */
    private void jumpToMerchantDetail(Merchant merchant) {
        Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
        intent.putExtra(MerchantDetailActivity.KEY_SELECTED_MERCHANT, merchant);
        startActivity(intent);
    }

    /**
     * Shared by both language dialogs and by setDefaultSourceLanguage. The flag chooses which
     * request field, stored choice and radio label are updated.
     */
    @Override
    public void onSelectLanguage(boolean isSourceLanguage, NBLanguage nbLanguage) {
        if(isSourceLanguage){
            // A null language clears the source filter in the request. It then returns before
            // getFirstPage, so no request is sent, and the label and stored choice keep their old
            // values until the next fetch.
            if(nbLanguage == null){
                mGetMerchantsListAPI.setFromLanguage("");
                return;
            }

            mHistorySourceLanguage = nbLanguage;
            mGetMerchantsListAPI.setFromLanguage(mHistorySourceLanguage.getId());
            mRadioBtnFromLanguage.setText(nbLanguage.getNBLanguageCategory());
        } else{
            if(nbLanguage == null){
                mGetMerchantsListAPI.setToLanguage("");
                return;
            }

            mHistoryToLanguage = nbLanguage;
            mGetMerchantsListAPI.setToLanguage(mHistoryToLanguage.getId());
            mRadioBtnToLanguage.setText(nbLanguage.getNBLanguageCategory());
        }

        // Reached only with a non-null language. It sends page 1 with the new language together
        // with every other filter.
        getFirstPage();
    }

    /**
     * The dialog reports one skill level and the category chosen at each level. Only the category
     * for the reported level is sent as the skill id.
     */
    @Override
    public void OnSelectSkill(int skillType,
                              FilterCategory skillCategory,
                              FilterCategory skillCategoryBig,
                              FilterCategory skillCategorySmall) {
        // All four values are stored before the switch, so the dialog reopens on the same level
        // and categories even when nothing was chosen at that level.
        mHistorySkillType = skillType;
        mHistorySkillCategory = skillCategory;
        mHistorySkillCategoryBig = skillCategoryBig;
        mHistorySkillCategorySmall = skillCategorySmall;
        switch(skillType){
            case CategorySkillFilterFragment.SKILL_TYPE:
                if(mHistorySkillCategory != null) {
                    mRadioBtnSkill.setText(mHistorySkillCategory.getTitle());
                    mGetMerchantsListAPI.setSkillId(mHistorySkillCategory.getId());
                } else{
                    mRadioBtnSkill.setText(
                            getResources()
                                    .getString(R.string.category_by_skill_type));
                    mGetMerchantsListAPI.setSkillId("");
                }
                break;
            case CategorySkillFilterFragment.SKILL_TYPE_BIG:
                if(mHistorySkillCategoryBig != null) {
                    mRadioBtnSkill.setText(mHistorySkillCategoryBig.getTitle());
                    mGetMerchantsListAPI.setSkillId(mHistorySkillCategoryBig.getId());
                } else{
                    mGetMerchantsListAPI.setSkillId("");
                }
                break;
            case CategorySkillFilterFragment.SKILL_TYPE_SMALL:
                if(mHistorySkillCategorySmall != null) {
                    mRadioBtnSkill.setText(mHistorySkillCategorySmall.getTitle());
                    mGetMerchantsListAPI.setSkillId(mHistorySkillCategorySmall.getId());
                } else{
                    mGetMerchantsListAPI.setSkillId("");
                }
                break;
            // An unknown level leaves the skill id unchanged. Page 1 is still fetched below.
            default:
                break;
        }

        getFirstPage();
    }

    @Override
    public void onOtherFilterListener(FilterCategory otherIdentityFilter, float fromPrice, float toPrice) {
        // A null identity clears the identity in the request but still applies both prices (0 is
        // no bound); the history fields keep their old values, so the dialog reopens with them.
        if(otherIdentityFilter == null){
            mRadioBtnOtherFilter.setText(
                    getResources().getString(R.string.category_by_other_filter));
            mGetMerchantsListAPI.setMerchantIdentity("");
            mGetMerchantsListAPI.setMinPrice(String.valueOf(fromPrice));
            mGetMerchantsListAPI.setMaxPrice(String.valueOf(toPrice));
        } else {
            mRadioBtnOtherFilter.setText(otherIdentityFilter.getTitle());
            mHistoryOtherIdentiy = otherIdentityFilter;
            // Prices go into the request as Java float text. For example, a bound of 100 is sent
            // as "100.0" and 0 as "0.0".
            mHistoryFromPrice = String.valueOf(fromPrice);
            mHistoryToPrice = String.valueOf(toPrice);
            mGetMerchantsListAPI.setMerchantIdentity(otherIdentityFilter.getId());
            mGetMerchantsListAPI.setMinPrice(mHistoryFromPrice);
            mGetMerchantsListAPI.setMaxPrice(mHistoryToPrice);
        }
        getFirstPage();
    }

    /**
     * sortType must not be null, since its title and id are read at once. The choice is stored so
     * the next sort dialog opens on it.
     */
    @Override
    public void onSelectSortType(FilterCategory sortType) {
        mHistorySortType = sortType;
        mBtnOrderMerchant.setText(sortType.getTitle());
        mGetMerchantsListAPI.setSortTypeId(sortType.getId());
        getFirstPage();
    }

    /**
     * Handles results from the city pickers started by this fragment. Only
     * REQUEST_CODE_CATEGORY_BY_AREA_ID changes the query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_CODE_CATEGORY_BY_AREA_ID:
                if(resultCode == Activity.RESULT_OK) {
                    // The area arrives under KEY_AREA. Setting mCity here means a later
                    // onHiddenChanged with the same city id does not fetch again.
                    SortModel area = data.getParcelableExtra(KEY_AREA);
                    mCity = area;
                    mTextViewCity.setText(area.getName());
                    mGetMerchantsListAPI.setAreaId(area.getId());
                    getFirstPage();
                }
                break;
            // This result only relabels the city. mCity and the area filter in the request stay
            // unchanged, and no request is sent.
            case CityListActivty.REQUEST_CODE_CITIES_LIST:
                //CITY修改后 刷新City
                SortModel city = data.getParcelableExtra(KEY_AREA);
                if(city != null){
                    mTextViewCity.setText(city.getName());
                }
                break;
            default:
                break;
        }
    }


}
