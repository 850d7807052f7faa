/*
 * Lets the user narrow a skill filter through three nested levels: a top list, "big" subcategories
 * of the tapped top item, and "small" subcategories of the tapped big item. Each tap fetches the
 * next level from the server with the tapped item's id as pid and shows that level's panel.
 * mSkillType records the level the user last tapped, and Ensure hands it to the listener with all
 * three chosen categories. A choice passed in the arguments is rebuilt on open by fetching every
 * level it reaches. Each response tagged isInit then re-highlights the saved items once its data
 * is in the adapter.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.FilterCategoryAdapter;
import com.renbetia.consumer.controller.OnSelectSkillListener;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetSkillCategoryAPI;
import com.renbetia.consumer.widget.NBGridView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CategorySkillFilterFragment extends NBSimpleDialogFragment {

    /**
     * Argument keys for the preset level and the chosen category at each of the three levels.
     */
    public static final String KEY_FILTER_SKILL_TYPE = "key_filter_skill_type";
    public static final String KEY_FILTER_SKILL_CATEGORY = "key_filter_skill_category";
    public static final String KEY_FILTER_SKILL_CATEGORY_BIG = "key_filter_skill_category_BIG";
    public static final String KEY_FILTER_SKILL_CATEGORY_SMALL = "key_filter_skill_category_SMALL";
    /**
     * Level codes, shared by mSkillType, the arguments and the skillType switch in getSkillType.
     * The top level is the default.
     */
    public static final int SKILL_TYPE = 1;
    public static final int SKILL_TYPE_BIG = 2;
    public static final int SKILL_TYPE_SMALL = 3;
    public static final int DEFAULT_SKILL_TYPE = SKILL_TYPE;

    private NBGridView mNBGridViewSkillType;
    private FilterCategoryAdapter mCategorySkillAdapter;

    private LinearLayout mLLayoutSkillTypeBig;
    private NBGridView mNBGridViewSkillTypeBig;
    private FilterCategoryAdapter mCategorySkillAdapterBig;

    private LinearLayout mLLayoutSkillTypeSmall;
    private NBGridView mNBGridViewSkillTypeSmall;
    private FilterCategoryAdapter mCategorySkillAdapterSmall;

    private Button mBtnReset;
    private Button mBtnEnsure;

    private OnSelectSkillListener mOnSelectSkillListener;

    /**
     * Level of the most recent tap, from SKILL_TYPE to SKILL_TYPE_SMALL. It tells the listener how
     * deep the choice goes.
     */
    private int mSkillType = DEFAULT_SKILL_TYPE;

    /**
     * Chosen category per level. A tap on an upper level replaces only its own field and leaves
     * the lower fields as they were, so mSkillType is what says which of them apply.
     */
    private FilterCategory mSkillCategory = null;
    private FilterCategory mSkillCategoryBig = null;
    private FilterCategory mSkillCategorySmall = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the listener is the fragment that opened the dialog.
        if (savedInstanceState != null) {
            mOnSelectSkillListener = (OnSelectSkillListener) getTargetFragment();
        }

        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_category_skill_filter, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Runs in onCreate, before views exist. The adapters start empty and are filled only by
     * getSkillType responses.
     */
    private void initData() {
        mCategorySkillAdapter = new FilterCategoryAdapter(getActivity(), null);
        mCategorySkillAdapterBig = new FilterCategoryAdapter(getActivity(), null);
        mCategorySkillAdapterSmall = new FilterCategoryAdapter(getActivity(), null);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without an explicit level, the dialog opens on the top level only, even if
            // categories were passed.
            mSkillType = bundle.getInt(KEY_FILTER_SKILL_TYPE, DEFAULT_SKILL_TYPE);
            mSkillCategory = (FilterCategory) bundle.get(KEY_FILTER_SKILL_CATEGORY);
            mSkillCategoryBig = (FilterCategory) bundle.get(KEY_FILTER_SKILL_CATEGORY_BIG);
            mSkillCategorySmall = (FilterCategory) bundle.get(KEY_FILTER_SKILL_CATEGORY_SMALL);
        }
    }

    private void initView(View view) {
        mBtnReset = (Button) view.findViewById(R.id.mBtnReset);
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        mBtnEnsure = (Button) view.findViewById(R.id.mBtnEnsure);
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensure();
            }
        });

        mNBGridViewSkillType = (NBGridView) view.findViewById(R.id.mNBGridViewSkillType);
        mNBGridViewSkillType.setAdapter(mCategorySkillAdapter);
        // These tap handlers use the two level panels that are looked up further down in initView.
        // That is safe because a tap can only arrive after initView has returned.
        mNBGridViewSkillType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCategorySkillAdapter.setSeclection(position);
                FilterCategory skillCategory = mCategorySkillAdapter.getSelectedItem(position);
                if (null != skillCategory) {
                    // isInit is false, so the response fills the big level without re-highlighting
                    // any preset choice.
                    getSkillType(false, SKILL_TYPE_BIG, skillCategory.getId());
                }

                mSkillType = SKILL_TYPE;
                mSkillCategory = skillCategory;
                // Lower highlights are cleared because those lists are about to be replaced for
                // the new parent.
                mCategorySkillAdapterBig.clearSelectIndex();
                mCategorySkillAdapterSmall.clearSelectIndex();

                mLLayoutSkillTypeBig.setVisibility(View.VISIBLE);
                // The small level stays hidden until a big item is tapped.
                mLLayoutSkillTypeSmall.setVisibility(View.GONE);
            }
        });

        mLLayoutSkillTypeBig = (LinearLayout) view.findViewById(R.id.mLLayoutSkillTypeBig);
        mNBGridViewSkillTypeBig = (NBGridView) view.findViewById(R.id.mNBGridViewSkillTypeBig);
        mNBGridViewSkillTypeBig.setAdapter(mCategorySkillAdapterBig);
        mNBGridViewSkillTypeBig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCategorySkillAdapterBig.setSeclection(position);
                FilterCategory skillCategory = mCategorySkillAdapterBig.getSelectedItem(position);
                if (null != skillCategory) {
                    getSkillType(false, SKILL_TYPE_SMALL, skillCategory.getId());
                }

                mSkillType = SKILL_TYPE_BIG;
                mSkillCategoryBig = skillCategory;
                mCategorySkillAdapterSmall.clearSelectIndex();

                // Shown at once; the response hides it again if the big item has no small
                // categories.
                mLLayoutSkillTypeSmall.setVisibility(View.VISIBLE);
            }
        });

        mLLayoutSkillTypeSmall = (LinearLayout) view.findViewById(R.id.mLLayoutSkillTypeSmall);
        mNBGridViewSkillTypeSmall = (NBGridView) view.findViewById(R.id.mNBGridViewSkillTypeSmall);
        mNBGridViewSkillTypeSmall.setAdapter(mCategorySkillAdapterSmall);
        mNBGridViewSkillTypeSmall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCategorySkillAdapterSmall.setSeclection(position);
                mSkillType = SKILL_TYPE_SMALL;
                mSkillCategorySmall = mCategorySkillAdapterSmall.getSelectedItem(position);
            }
        });

        // The top level is always fetched, with an empty pid. A preset big or small level also
        // refetches the levels above it, using the preset categories' ids as pid. For example,
        // with SKILL_TYPE_SMALL three requests go out, and each highlights its own level once its
        // data arrives.
        getSkillType(true, SKILL_TYPE, "");
        switch (mSkillType) {
            case SKILL_TYPE_BIG:
                mLLayoutSkillTypeBig.setVisibility(View.VISIBLE);
                getSkillType(true, SKILL_TYPE_BIG, mSkillCategory.getId());
                break;
            case SKILL_TYPE_SMALL:
                mLLayoutSkillTypeBig.setVisibility(View.VISIBLE);
                mLLayoutSkillTypeSmall.setVisibility(View.VISIBLE);
                getSkillType(true, SKILL_TYPE_BIG, mSkillCategory.getId());
                getSkillType(true, SKILL_TYPE_SMALL, mSkillCategoryBig.getId());
                break;
        }
    }

    /**
     * Builds a new request for each call, so requests are independent and their responses may be
     * handled in any order. skillType picks which adapter the result goes to. isInit decides
     * whether the saved selections are re-highlighted.
     */
    private void getSkillType(final boolean isInit, final int skillType, String pid) {
        GetSkillCategoryAPI getSkillCategoryAPI = new GetSkillCategoryAPI(
                new BaseResponseListenerAdapter<List<FilterCategory>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // As for a failure: nothing is done after the dialog left its activity.
                        if (null == getActivity()) {
                            return;
                        }
                        ((BaseActivity) getActivity()).showProgressDialog(R.string.loading_data);
                    }

                    @Override
                    public void onParsedResponseListener(List<FilterCategory> result) {
                        super.onParsedResponseListener(result);
                        if (null == getActivity()) {
                            return;
                        }
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        switch (skillType) {
                            case SKILL_TYPE:
                                mCategorySkillAdapter.setData(result);
                                if (isInit) {
                                    // Re-highlight only for the fetch issued while opening; a
                                    // later fetch must not bring back an old preset.
                                    initSelectedItem(mCategorySkillAdapter, mSkillCategory);
                                }
                                break;
                            case SKILL_TYPE_BIG:
                                // A null or empty result hides the big panel and empties its
                                // adapter, so the previous parent's items do not linger.
                                if(null != result && result.size() > 0) {
                                    mLLayoutSkillTypeBig.setVisibility(View.VISIBLE);
                                    mCategorySkillAdapterBig.setData(result);
                                } else {
                                    mLLayoutSkillTypeBig.setVisibility(View.GONE);
                                    mCategorySkillAdapterBig.clearAll();
                                }
                                if (isInit) {
                                    // Besides its own level, each init branch highlights the
                                    // levels above it again.
                                    initSelectedItem(mCategorySkillAdapter, mSkillCategory);
                                    initSelectedItem(mCategorySkillAdapterBig, mSkillCategoryBig);
                                }
                                break;
                            case SKILL_TYPE_SMALL:
                                // As for the big level: a big category without small ones shows
                                // no small level, rather than the previous branch's.
                                if(null != result && result.size() > 0) {
                                    mCategorySkillAdapterSmall.setData(result);
                                } else {
                                    mLLayoutSkillTypeSmall.setVisibility(View.GONE);
                                    mCategorySkillAdapterSmall.clearAll();
                                }
                                if (isInit) {
                                    initSelectedItem(mCategorySkillAdapter, mSkillCategory);
                                    initSelectedItem(mCategorySkillAdapterBig, mSkillCategoryBig);
                                    initSelectedItem(mCategorySkillAdapterSmall, mSkillCategorySmall);
                                }
                                break;
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        if (null != baseActivity) {
                            baseActivity.hideProgressDialog();
                            if (null != errorResponse) {
                                baseActivity.showErrorDialog("技能分类", errorResponse.optString("info"));
                            }
                        }
                    }
                }
        );
        // The pid must be set before get() sends the request; the top level uses an empty pid.
        getSkillCategoryAPI.setPid(pid);
        getSkillCategoryAPI.get();
    }

    /**
     * Skipped when nothing was saved for that level. Otherwise the saved category's index is
     * looked up in the adapter and highlighted.
     */
    private void initSelectedItem(FilterCategoryAdapter categorySkillAdapter, FilterCategory selectedItem) {
        if (null != categorySkillAdapter && selectedItem != null) {
            int selectedIndex = categorySkillAdapter.getSelectedIndex(selectedItem);
            categorySkillAdapter.setSeclection(selectedIndex);
        }
    }

    /**
     * Returns to the state of a fresh dialog: the top list keeps its data but loses its highlight,
     * while both lower levels are emptied and hidden. Nothing is reported until Ensure.
     */
    private void reset() {
        mSkillType = DEFAULT_SKILL_TYPE;

        mSkillCategory = null;
        mSkillCategoryBig = null;
        mSkillCategorySmall = null;
        mCategorySkillAdapter.clearSelectIndex();

        mCategorySkillAdapterBig.clearAll();
        mLLayoutSkillTypeBig.setVisibility(View.GONE);

        mCategorySkillAdapterSmall.clearAll();
        mLLayoutSkillTypeSmall.setVisibility(View.GONE);
    }

    /**
     * Reports whatever is current, including the top level with three null categories after Reset.
     * The dialog then closes.
     */
    private void ensure() {
        mOnSelectSkillListener.OnSelectSkill(mSkillType, mSkillCategory, mSkillCategoryBig,
                mSkillCategorySmall);
        this.dismiss();
    }

    public void setOnSelectSkillListener(OnSelectSkillListener onSelectSkillListener) {
        // A null argument is ignored, so any listener set earlier is kept.
        if (onSelectSkillListener != null) {
            mOnSelectSkillListener = onSelectSkillListener;
        }
    }
}
