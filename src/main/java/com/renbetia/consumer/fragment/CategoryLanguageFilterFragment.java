/*
 * Shows a dialog that lists languages fetched from the server. The user can jump to a letter
 * through a side bar, then pick a language or an "all languages" entry, which is handed to a
 * listener together with a flag supplied by the opener. onCreate runs initData, which builds the
 * empty adapter and the request object. onViewCreated runs initView, which attaches the list to
 * that adapter and only then sends the request, so the response fills a list that is already wired
 * up. Row taps and the "all" button share the flag and the listener.
 */
package com.renbetia.consumer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.SortLanguageAdapter;
import com.renbetia.consumer.controller.OnSelectLanguageListener;
import com.renbetia.consumer.model.NBLanguage;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetLanguagesAPI;
import com.renbetia.consumer.widget.SideBar;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CategoryLanguageFilterFragment extends NBSimpleDialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which the opener's flag is kept across recreation.
     */
    private static final String KEY_IS_FROM_LANGUAGE = "is_from_language";

    private SideBar mSideBar;
    private TextView mAllLanguage;
    private ListView mListViewLanguage;

    private SortLanguageAdapter mSortLanguageAdapter;

    private GetLanguagesAPI mGetLanguagesAPI;

    /**
     * Passed back unchanged with every selection, so one listener can tell which caller opened the
     * dialog. It is set by setOnSelectLanguageListener and restored from saved state.
     */
    private boolean mIsFromLangauge = false;

    /**
     * Not saved in the bundle itself; after recreation it is recovered from the target fragment
     * instead.
     */
    private OnSelectLanguageListener mOnSelectLanguageListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the side is the saved one, and the listener is the fragment that
        // opened the dialog (its target).
        if (savedInstanceState != null) {
            mIsFromLangauge = savedInstanceState.getBoolean(KEY_IS_FROM_LANGUAGE);
            mOnSelectLanguageListener = (OnSelectLanguageListener) getTargetFragment();
        }
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated dialog would report the default false instead of the flag the
        // opener gave.
        outState.putBoolean(KEY_IS_FROM_LANGUAGE, mIsFromLangauge);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout_* attributes are not applied
        // against a container.
        return View.inflate(getActivity(), R.layout.fragment_language_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Runs in onCreate, before any view exists, so the adapter starts with no data and the request
     * is only built here. initView sends it later.
     */
    private void initData() {
        mSortLanguageAdapter = new SortLanguageAdapter(getActivity(), null);

        mGetLanguagesAPI = new GetLanguagesAPI(new BaseResponseListenerAdapter<List<NBLanguage>>() {
            @Override
            public void onStart() {
                super.onStart();
                // A callback that comes after the dialog left its activity does nothing.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).showProgressDialog(R.string.loading_data);
            }

            @Override
            public void onParsedResponseListener(List<NBLanguage> result) {
                super.onParsedResponseListener(result);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();

                // The adapter is already attached to the list view, because initView set it before
                // calling get().
                mSortLanguageAdapter.setData(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).hideProgressDialog();
                // The error dialog appears only when the server returned a JSON body; other
                // failures just close the progress dialog and leave the list empty.
                if (errorResponse != null) {
                    ((BaseActivity) getActivity()).showErrorDialog("语言分类", errorResponse.optString("info"));
                }
            }
        });
    }

    private void initView(View view) {
        mAllLanguage = (TextView) view.findViewById(R.id.mAllLanguage);
        mAllLanguage.setOnClickListener(this);

        mListViewLanguage = (ListView) view.findViewById(R.id.mDefaultListView);
        mListViewLanguage.setAdapter(mSortLanguageAdapter);

        mSideBar = (SideBar) view.findViewById(R.id.mSideBarIndicator);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // entry falls in that section, and the list then stays where it is.
                int position = mSortLanguageAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListViewLanguage.setSelection(position);
                }
            }
        });

        // Sent every time the view is created, so a recreated dialog fetches the list again rather
        // than keeping the old data.
        mGetLanguagesAPI.get();

        mListViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setOnSelectLanguageListener, or a recreation with a target, must have set the
                // listener before a row can be tapped.
                mOnSelectLanguageListener.onSelectLanguage(mIsFromLangauge, mSortLanguageAdapter.getSelect(position));
                // Allowing state loss lets the dialog close even if the tap is handled after the
                // activity saved its state.
                CategoryLanguageFilterFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mAllLanguage:
                // A synthetic entry with an empty id and the default category label stands for "no
                // language filter". The listener receives it exactly as it would a real language.
                NBLanguage nbAllLanguage = new NBLanguage();
                nbAllLanguage.setId("");
                nbAllLanguage.setNBLanguageCategory(getResources().getString(R.string.category_default));

                mOnSelectLanguageListener.onSelectLanguage(mIsFromLangauge, nbAllLanguage);
                CategoryLanguageFilterFragment.this.dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Must be called before the dialog is shown; otherwise taps reach a null listener unless
     * recreation restored a target fragment.
     */
    public void setOnSelectLanguageListener(boolean isFromLanguage, OnSelectLanguageListener onSelectLanguageListener) {
        mIsFromLangauge = isFromLanguage;
        mOnSelectLanguageListener = onSelectLanguageListener;
    }
}
