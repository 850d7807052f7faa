/*
 * Shows a dialog for two extra filters: an identity chosen from a fixed pair, and a price range
 * typed into two fields. initData, run from onCreate, builds the identity list and reads any
 * preset identity and prices from the arguments. initView, run once the view exists, applies those
 * presets to the grid and fields. Ensure parses and checks the prices, hands identity and range to
 * the listener, and closes. Reset clears both filters on screen without notifying anyone or
 * closing.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.FilterCategoryAdapter;
import com.renbetia.consumer.controller.OnOtherFilterListener;
import com.renbetia.consumer.model.FilterCategory;
import com.renbetia.consumer.widget.NBGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryOtherFilterFragment extends NBSimpleDialogFragment implements View.OnClickListener {

    /**
     * Argument keys an opener may use to prefill the identity and both prices; any key may be left
     * out.
     */
    public static final String KEY_OTHER_FILTER_IDENTITY = "other_filter_identity";
    public static final String KEY_OTHER_FILTER_FROM_PRICE = "other_filter_from_price";
    public static final String KEY_OTHER_FILTER_TO_PRICE = "other_filter_to_price";

    private NBGridView mNBGridViewOtherIdentity;
    private FilterCategoryAdapter mFilterCategoryAdapter;

    private EditText mEditTextFromPrice;
    private EditText mEditTextToPrice;
    private Button mBtnReset;
    private Button mBtnEnsure;

    /**
     * Resource text that marks "no price entered". It is never written into a field on open, it
     * replaces an empty field on Ensure, and Reset writes it into both fields.
     */
    private String mDefaultPrice;

    /**
     * Always exactly two entries, built in initData and shown in the grid.
     */
    private List<FilterCategory> mOtherIdentities = new ArrayList<>();
    /**
     * Currently chosen identity; null means none. Grid taps set it and Reset clears it.
     */
    private FilterCategory mFilterCategory;
    private String mFromPrice;
    private String mToPrice;

    private OnOtherFilterListener mOnOtherFilterListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the listener is the fragment that opened the dialog.
        if (savedInstanceState != null) {
            mOnOtherFilterListener = (OnOtherFilterListener) getTargetFragment();
        }
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_other_filter, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initData() {
        mDefaultPrice = getResources().getString(R.string.category_by_other_price_default);

        // The resource array must hold at least two strings, since indexes 0 and 1 are read
        // without a check.
        String[] StrArrayIdentities = getResources().getStringArray(R.array.category_by_other_identities);

        // Ids are fixed here as "1" and "2"; only the labels come from resources.
        FilterCategory filterCategoryPerson = new FilterCategory("1", StrArrayIdentities[0]);
        FilterCategory filterCategoryCompany = new FilterCategory("2", StrArrayIdentities[1]);
        mOtherIdentities.add(filterCategoryPerson);
        mOtherIdentities.add(filterCategoryCompany);
        mFilterCategoryAdapter = new FilterCategoryAdapter(getContext(), mOtherIdentities);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key yields null, so no identity is preselected.
            mFilterCategory = (FilterCategory) bundle.get(KEY_OTHER_FILTER_IDENTITY);
            // A missing price key yields the default text, which initView then treats as "leave
            // the field empty".
            mFromPrice = bundle.getString(KEY_OTHER_FILTER_FROM_PRICE, mDefaultPrice);
            mToPrice = bundle.getString(KEY_OTHER_FILTER_TO_PRICE, mDefaultPrice);
        } else {
            mFromPrice = mDefaultPrice;
            mToPrice = mDefaultPrice;
        }
    }

    private void initView(View view) {
        mNBGridViewOtherIdentity = (NBGridView) view.findViewById(R.id.mNBGridViewOtherIdentity);
        mNBGridViewOtherIdentity.setAdapter(mFilterCategoryAdapter);
        mNBGridViewOtherIdentity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterCategoryAdapter.setSeclection(position);
                mFilterCategory = mFilterCategoryAdapter.getSelectedItem(position);
            }
        });
        // Restores the highlight of a preset identity by looking up its index in the adapter.
        if (mFilterCategory != null) {
            int selectedIndex = mFilterCategoryAdapter.getSelectedIndex(mFilterCategory);
            mFilterCategoryAdapter.setSeclection(selectedIndex);
        }

        mEditTextFromPrice = (EditText) view.findViewById(R.id.mEditTextFromPrice);
        // A field is filled only for a real preset; a price equal to the default text leaves it
        // empty.
        if (!mFromPrice.equals(mDefaultPrice)) {
            mEditTextFromPrice.setText(mFromPrice);
        }

        mEditTextToPrice = (EditText) view.findViewById(R.id.mEditTextToPrice);
        if (!mToPrice.equals(mDefaultPrice)) {
            mEditTextToPrice.setText(mToPrice);
        }

        mBtnReset = (Button) view.findViewById(R.id.mBtnReset);
        mBtnReset.setOnClickListener(this);
        mBtnEnsure = (Button) view.findViewById(R.id.mBtnEnsure);
        mBtnEnsure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnEnsure:
                String minPrice = mEditTextFromPrice.getText().toString();
                String maxPrice = mEditTextToPrice.getText().toString();
                // Empty fields become the default text before parsing. Text that is no number,
                // such as ".", shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(minPrice)) {
                    minPrice = mDefaultPrice;
                }

                if (TextUtils.isEmpty(maxPrice)) {
                    maxPrice = mDefaultPrice;
                }

                // Float.valueOf turns "12.5" into 12.5f. An empty field parses only if the default
                // text itself is a number; otherwise it ends in the invalid-price toast.
                float floatMinPrice;
                float floatMaxPrice;
                try {
                    floatMinPrice = Float.valueOf(minPrice);
                    floatMaxPrice = Float.valueOf(maxPrice);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.category_by_other_price_invalid, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Equal bounds pass, for example 10 to 10. A minimum of 20 with a maximum of 10
                // shows a toast, and break keeps the dialog open.
                if (floatMinPrice > floatMaxPrice) {
                    Toast.makeText(getContext(), R.string.category_by_other_price_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The identity may be null when none was picked or after Reset; the prices are the
                // parsed floats.
                mOnOtherFilterListener.onOtherFilterListener(mFilterCategory, floatMinPrice, floatMaxPrice);

                dismiss();
                break;
            case R.id.mBtnReset:
                // Unlike opening, Reset writes the default text into the fields instead of leaving
                // them empty. The listener only learns of the change when Ensure is pressed.
                mEditTextFromPrice.setText(mDefaultPrice);
                mEditTextToPrice.setText(mDefaultPrice);
                mFilterCategory = null;
                mFilterCategoryAdapter.clearSelectIndex();
                break;
        }
    }

    /**
     * Must be set before Ensure can be pressed; after recreation onCreate takes the target
     * fragment instead.
     */
    public void setOtherFilterListener(OnOtherFilterListener onOtherFilterListener) {
        mOnOtherFilterListener = onOtherFilterListener;
    }
}
