/*
 * Shows a sort-type picker as a dialog. The choices come from the sort_types string array, and the
 * current choice arrives in the arguments. onCreate calls initData, which builds the item list and
 * adapter before onViewCreated binds them to the ListView and highlights the current choice.
 * Tapping a row reports that FilterCategory to OnSelectSortTypeListener and closes the dialog. The
 * listener is set through the setter, or is taken from the target fragment after the system
 * recreates the dialog.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.SortCategoryAdapter;
import com.renbetia.consumer.controller.OnSelectSortTypeListener;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类、排序Filter
 */
public class CategorySortFilterFragment extends NBSimpleDialogFragment {

    /**
     * Argument key under which the caller passes the current FilterCategory; initData reads it
     * back from getArguments().
     */
    public static final String KEY_SORT_TYPE = "sort_type";

    private ListView mListViewSorts;
    private SortCategoryAdapter mSortCategoryAdapter;
    /**
     * Filled once in initData, in string-array order, so a list position is also the row's index
     * and id.
     */
    private List<FilterCategory> mListSorts = new ArrayList<FilterCategory>();
    /**
     * Holds the preselected category from the arguments until a tap replaces it with the tapped
     * item.
     */
    private FilterCategory mSortType;
    private OnSelectSortTypeListener mOnSelectSortTypeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the listener is the fragment that opened the dialog.
        if (savedInstanceState != null) {
            mOnSelectSortTypeListener = (OnSelectSortTypeListener) getTargetFragment();
        }
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog starts below the status bar plus the top bar. For example, a 48px bar and a
        // 24px status bar give offsetTop 72.
        int offsetTop = getResources().getDimensionPixelSize(R.dimen.account_top_bar_height) + Utils.getStatusBarHeight(getContext());
        params.y = offsetTop;
        // The height is the screen height minus that offset, so the dialog reaches the bottom
        // edge. With offsetTop 72 on a 1920px screen it is 1848px tall.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) Utils.getScreenHeight() - offsetTop);
        window.setAttributes(params);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_sort_filter, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initData() {
        String[] sorts = getResources().getStringArray(R.array.sort_types);
        // Each string becomes a FilterCategory whose id is its index, so three titles get ids "0",
        // "1" and "2".
        for (int i = 0, size = sorts.length; i < size; i++) {
            FilterCategory filterCategory = new FilterCategory();
            filterCategory.setId(String.valueOf(i));
            filterCategory.setTitle(sorts[i]);
            mListSorts.add(filterCategory);
        }
        mSortCategoryAdapter = new SortCategoryAdapter(getContext(), mListSorts);

        Bundle args = getArguments();
        if (args != null) {
            mSortType = (FilterCategory) args.get(KEY_SORT_TYPE);
        }
    }

    private void initView(View view) {
        mListViewSorts = (ListView) view.findViewById(R.id.mListViewSorts);
        mListViewSorts.setAdapter(mSortCategoryAdapter);
        mListViewSorts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from mListSorts, so the clicked position indexes the same
                // item here.
                mSortType = mListSorts.get(position);
                // Called without a null check, so a listener must be set before the user can tap a
                // row.
                mOnSelectSortTypeListener.onSelectSortType(mSortType);
                dismiss();
            }
        });
        // Only a category passed in the arguments is highlighted; the adapter resolves it to a row
        // index and marks that row.
        if (mSortType != null) {
            int selectedPos = mSortCategoryAdapter.getSelectionIndex(mSortType);
            mSortCategoryAdapter.setSeclection(selectedPos);
        }
    }

    public void setOnSelectSortTypeListener(OnSelectSortTypeListener onSelectSortTypeListener) {
        mOnSelectSortTypeListener = onSelectSortTypeListener;
    }
}
