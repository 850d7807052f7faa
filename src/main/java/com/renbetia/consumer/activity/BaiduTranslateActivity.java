/*
 * Translates typed text through an online translation request, letting the user pick source and
 * target languages from a fixed list shown in one shared dialog. onCreate builds the language list
 * and the translate API first, then the views and the dialog whose adapter reads that list.
 * Tapping either language label records which side is being chosen and opens the dialog; a row
 * click stores that side's key, label and position. Tapping translate hides the keyboard and reads
 * the input. For non-empty text it sends the chosen keys and the text with a GET and writes the
 * returned string into the output view.
 */
package com.renbetia.consumer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.adapter.LanguagesAdapter;
import com.renbetia.consumer.model.LanguageOfProvided;
import com.renbetia.consumer.net.BDOnlineTranslateAPI;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 百度在线翻译
 * 
 */
public class BaiduTranslateActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextViewCenterTitle;
	private Button mBtnBack;

	private TextView mTextViewFromLanguages;
	private TextView mTextViewToLanguages;

	private TextView mTextViewTranslate;

	private EditText mEditTextInput;
	private TextView mTextViewOutPut;
	private Dialog mDialog;
	private ListView mListViewLanguages;

	/**
	 * Tells the shared dialog's click handler which side to update: true for the source language,
	 * false for the target.
	 */
	private boolean mIsShowFromLanguage = false;
	/**
	 * Dialog row last chosen for each side, -1 before any choice; handed to the adapter's
	 * setSelection when the dialog reopens.
	 */
	private int mSelectedFromPosition = -1;
	private int mSelectedToPosition = -1;
	private LanguagesAdapter mLanguagesAdapter;
	private BDOnlineTranslateAPI mBDBdOnlineTranslateAPI;
	/**
	 * The text is static and outlives this activity instance; the chosen languages start afresh
	 * with each screen, as its labels do. By default the source is auto-detected and the target is
	 * Chinese.
	 */
	private static String mContent = "";
	private String mStrFrom = "auto";
	private String mStrTo = "zh";

	private List<LanguageOfProvided> mLanguagesList = new ArrayList<LanguageOfProvided>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_translate);
		// initData runs first so the language list is filled and the translate API exists before
		// initView builds the dialog and its adapter.
		initData();
		initView();
	}

	private void initData() {
		// Nine entries in fixed order, and a dialog row position indexes this list: row 0 gives
		// key "auto", row 2 gives "en".
		LanguageOfProvided languageOfProvidedAuto = new LanguageOfProvided();
		languageOfProvidedAuto.setLanguageKey("auto");
		languageOfProvidedAuto.setLanguageName("语言自动检测");
		mLanguagesList.add(languageOfProvidedAuto);

		LanguageOfProvided languageOfProvidedZh = new LanguageOfProvided();
		languageOfProvidedZh.setLanguageKey("zh");
		languageOfProvidedZh.setLanguageName("中文");
		mLanguagesList.add(languageOfProvidedZh);
		
		LanguageOfProvided languageOfProvidedEn = new LanguageOfProvided();
		languageOfProvidedEn.setLanguageKey("en");
		languageOfProvidedEn.setLanguageName("英文");
		mLanguagesList.add(languageOfProvidedEn);
		
		LanguageOfProvided languageOfProvidedJp = new LanguageOfProvided();
		languageOfProvidedJp.setLanguageKey("jp");
		languageOfProvidedJp.setLanguageName("日语");
		mLanguagesList.add(languageOfProvidedJp);
		
		LanguageOfProvided languageOfProvidedSpa = new LanguageOfProvided();
		languageOfProvidedSpa.setLanguageKey("spa");
		languageOfProvidedSpa.setLanguageName("西班牙语");
		mLanguagesList.add(languageOfProvidedSpa);
		
		LanguageOfProvided languageOfProvidedKor = new LanguageOfProvided();
		languageOfProvidedKor.setLanguageKey("kor");
		languageOfProvidedKor.setLanguageName("韩语");
		mLanguagesList.add(languageOfProvidedKor);
		
		LanguageOfProvided languageOfProvidedFra = new LanguageOfProvided();
		languageOfProvidedFra.setLanguageKey("fra");
		languageOfProvidedFra.setLanguageName("法语");
		mLanguagesList.add(languageOfProvidedFra);
		
		LanguageOfProvided languageOfProvidedAra = new LanguageOfProvided();
		languageOfProvidedAra.setLanguageKey("ara");
		languageOfProvidedAra.setLanguageName("阿拉伯语");
		mLanguagesList.add(languageOfProvidedAra);
		
		LanguageOfProvided languageOfProvidedIt = new LanguageOfProvided();
		languageOfProvidedIt.setLanguageKey("it");
		languageOfProvidedIt.setLanguageName("意大利语");
		mLanguagesList.add(languageOfProvidedIt);

		mBDBdOnlineTranslateAPI = new BDOnlineTranslateAPI(
				new BaseResponseListenerAdapter<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("翻译中…");
					}

					@Override
					public void onParsedResponseListener(String result) {
						super.onParsedResponseListener(result);
						hideProgressDialog();
						// The parsed result string is shown as is, replacing any earlier
						// translation.
						mTextViewOutPut.setText(result);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideProgressDialog();
						// A fixed message is shown; the server's error body is not used here.
						showErrorDialog("在线翻译", "翻译失败！请重试");
					}
				});
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(R.string.skill_online_translate);

		mTextViewFromLanguages = (TextView) findViewById(R.id.mTextViewFromLanguages);
		mTextViewFromLanguages.setOnClickListener(this);
		mTextViewToLanguages = (TextView) findViewById(R.id.mTextViewToLanguages);
		mTextViewToLanguages.setOnClickListener(this);

		mTextViewTranslate = (TextView) findViewById(R.id.mTextViewTranslate);
		mTextViewTranslate.setOnClickListener(this);

		mEditTextInput = (EditText) findViewById(R.id.mEditTextInput);
		// Focus starts in the input field.
		mEditTextInput.requestFocus();
		mTextViewOutPut = (TextView) findViewById(R.id.mTextViewOutput);

		initLanguagesListDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTextViewFromLanguages:
			mIsShowFromLanguage = true;
			mLanguagesAdapter.setSelection(mSelectedFromPosition);
			mDialog.show();
			break;
		case R.id.mTextViewToLanguages:
			mIsShowFromLanguage = false;
			mLanguagesAdapter.setSelection(mSelectedToPosition);
			mDialog.show();
			break;
		case R.id.mTextViewTranslate:
			hideSoftInputKeyboard();
			// getInput returns null only when the field itself is null. TextUtils.isEmpty treats
			// null and "" alike, so both stop here with a toast and no request.
			mContent = getInput(mEditTextInput);
			Log.i("lan_kind", "lan_kind : from : " + mStrFrom + "; to : "
					+ mStrTo);
			if (TextUtils.isEmpty(mContent)) {
				Toast.makeText(getApplicationContext(),
						R.string.online_translate_toast_hint, Toast.LENGTH_SHORT).show();
				return;
			}

			// Sends the current keys, which stay "auto" and "zh" until the user picks others in
			// the dialog.
			mBDBdOnlineTranslateAPI.setmFromLanguageKey(mStrFrom);
			mBDBdOnlineTranslateAPI.setmToLanguageKey(mStrTo);
			mBDBdOnlineTranslateAPI.setmTranslateContent(mContent);
			mBDBdOnlineTranslateAPI.get();
			break;
		case R.id.mBtnTopBarBack:
			this.finish();
			break;
		}
	}

	private String getInput(EditText inputContainer) {
		return inputContainer == null ? null : inputContainer.getText()
				.toString();
	}

	private void initLanguagesListDialog() {
		// The dialog is built once and reused for both sides; only the flag and the adapter's
		// selection change each time it opens.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SetTimeDialog);
		View languagesView = View.inflate(getApplicationContext(),
				R.layout.dialog_online_languages_list, null);
		mListViewLanguages = (ListView) languagesView
				.findViewById(R.id.mListViewOnlineLanguages);
		mLanguagesAdapter = new LanguagesAdapter(this, mLanguagesList);
		mListViewLanguages.setAdapter(mLanguagesAdapter);
		mListViewLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LanguageOfProvided language = (LanguageOfProvided) mLanguagesAdapter
						.getItem(position);
				if (mIsShowFromLanguage) {
					mSelectedFromPosition = position;
					mStrFrom = language.getLanguageKey();
					mTextViewFromLanguages.setText(language.getLanguageName());
				} else {
					mSelectedToPosition = position;
					mStrTo = language.getLanguageKey();
					mTextViewToLanguages.setText(language.getLanguageName());
				}
				// The keyboard is hidden before the dialog closes, so focus returning to the input
				// does not leave it showing.
				hideSoftInputKeyboard();
				mDialog.dismiss();
			}
		});
		builder.setView(languagesView);
		mDialog = builder.create();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftInputKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
		}
	}
}
