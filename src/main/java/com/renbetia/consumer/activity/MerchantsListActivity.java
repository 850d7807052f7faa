/*
 * Shows merchants in a CategoryFragment declared in the layout, which initData looks up by id
 * after setContentView has inflated it. The activity implements the language-selection listener,
 * but onSelectLanguage takes no action.
 */
package com.renbetia.consumer.activity;

import android.os.Bundle;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.controller.OnSelectLanguageListener;
import com.renbetia.consumer.fragment.CategoryFragment;
import com.renbetia.consumer.model.NBLanguage;

public class MerchantsListActivity extends BaseActivity implements OnSelectLanguageListener {

    public static final String KEY_MERCHANTS_BY_TOP_TO_LANGUAGE = "merchants_by_top_language";
    public CategoryFragment mCategoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_list);
        initData();
    }

    private void initData() {
        // The cast needs the layout's mFragmentMerchants to be a CategoryFragment.
        mCategoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentById(R.id.mFragmentMerchants);
    }

    @Override
    public void onSelectLanguage(boolean islanguageTop, NBLanguage nbLanguage) {
    }
}
