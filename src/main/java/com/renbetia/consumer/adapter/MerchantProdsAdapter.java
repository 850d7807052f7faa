/*
 * Lists a merchant's products. Each row shows the source and target language, the type, the
 * document purpose, the industry, an expandable introduction and a price whose unit depends on the
 * type, plus a buy button. The adapter is also the click listener for every row's buy button:
 * getView stores the row's product in the button's tag, and onClick reads it back to open the
 * purchase screen, or the login screen when no user info is stored. Data arrives through the
 * constructor, setData or addMore, each of which copies into the adapter's own list.
 */
package com.renbetia.consumer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.PurchaseActivity;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.MerchantProduct;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class MerchantProdsAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<MerchantProduct> mMerchantProds = new ArrayList<MerchantProduct>();
	/**
	 * The label and unit texts are read from resources once in the constructor, then put in front
	 * of or after product values in getView.
	 */
	private String mStrMerchantDocPurpose = "";
	private String mStrMerchantProdIndustry = "";
	private String mStrMerchantProdIntro = "";
	private String mStrMerchantProdSkillInterpretation = "";
	private String mStrMerchantProdPriceUnit = "";
	private String mStrMerchantProdTranslatePriceUnit = "";
	private String mStrMerchantProdInterpretPriceUnit = "";
	/**
	 * One array for all rows, handed to the expandable text together with each row's position; the
	 * Holder stores no expand state of its own.
	 */
	private final SparseBooleanArray mCollapsedStatus;

	public MerchantProdsAdapter(Context context, List<MerchantProduct> merchantProds) {
		super();
		mContext = context;
		mStrMerchantDocPurpose = context.getResources().getString(R.string.merchant_doc_purpose);
		mStrMerchantProdIndustry = context.getResources().getString(R.string.merchant_prod_industry);
		mStrMerchantProdIntro = context.getResources().getString(R.string.merchant_prod_introduction);
		mStrMerchantProdSkillInterpretation = context.getResources().getString(R.string.merchant_prod_skill_interpretation);
		mStrMerchantProdPriceUnit = context.getResources().getString(R.string.merchant_prod_price_unit);
		mStrMerchantProdTranslatePriceUnit = context.getResources().getString(R.string.merchant_prod_tranlate_price_unit);
		mStrMerchantProdInterpretPriceUnit = context.getResources().getString(R.string.merchant_prod_interpret_price_unit);

		mCollapsedStatus = new SparseBooleanArray();
		if (merchantProds != null && !merchantProds.isEmpty()) {
			mMerchantProds.clear();
			mMerchantProds.addAll(merchantProds);
		}
	}
	public void setData(List<MerchantProduct> merchantProds) {
		// Null or empty input is ignored, so the existing rows stay; only a non-empty list
		// replaces them and notifies.
		if (merchantProds != null && !merchantProds.isEmpty()) {
			mMerchantProds.clear();
			mMerchantProds.addAll(merchantProds);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the new rows appear only after the caller,
	 * or a later setData, notifies the list.
	 */
	public void addMore(List<MerchantProduct> merchantProds) {
		if (merchantProds != null && !merchantProds.isEmpty()) {
			mMerchantProds.addAll(merchantProds);
		}
	}

	@Override
	public int getCount() {
		return mMerchantProds.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must be below getCount, or List.get throws.
		return mMerchantProds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_listview_merchant_prod, null);
			holder = new Holder();
			holder.mTextViewProdFromLanguage = (TextView) convertView.findViewById(R.id.mTextViewFromLanguage);
			holder.mImgViewTranslationType = (ImageView) convertView.findViewById(R.id.mImgViewTranslationType);
			holder.mTextViewProdToLanguage = (TextView) convertView.findViewById(R.id.mTextViewToLanguage);
			holder.mTextViewSkillType = (TextView) convertView.findViewById(R.id.mTextViewSkillType);
			holder.mTextViewDocPurpose = (TextView) convertView.findViewById(R.id.mTextViewDocPurpose);
			holder.mTextViewProductIndustry = (TextView) convertView.findViewById(R.id.mTextViewProductIndustry);
			holder.expand_text_view = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
			holder.mTextViewProdPrice = (TextView) convertView.findViewById(R.id.mTextViewProdPrice);
			holder.mBtnBuy = (Button) convertView.findViewById(R.id.mBtnBuy);
			// The listener is set only when the row is created; because each bind stores the
			// current product in the button's tag, a reused row needs no new listener.
			holder.mBtnBuy.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MerchantProduct merchantProduct = mMerchantProds.get(position);
		if (merchantProduct != null) {
			holder.mTextViewProdFromLanguage.setText(merchantProduct.getMerchantProductSourceLanguageId());
			holder.mTextViewProdToLanguage.setText(merchantProduct.getMerchantProductObjectLanguageId());
			holder.mTextViewSkillType.setText(merchantProduct.getMerchantProductType());
			holder.mTextViewDocPurpose.setText(mStrMerchantDocPurpose + merchantProduct.getMerchantProductDocPurpose());
			holder.mTextViewProductIndustry.setText(mStrMerchantProdIndustry + merchantProduct.getMerchantProductIndustry());
			// The introduction label is put in front of the text, and the shared collapse array
			// and this row's position are passed along with it.
			holder.expand_text_view.setText(mStrMerchantProdIntro + merchantProduct.getMerchantProductIntroduction(), mCollapsedStatus, position);
			
			// The type text is compared with two fixed strings. Each match sets its own icon and
			// price unit; any other type gets the generic unit and leaves the icon as it was
			// before.
			if ("笔译服务".equals(merchantProduct.getMerchantProductType())) { 
				holder.mImgViewTranslationType.setImageResource(R.drawable.ic_merchant_prod_interpretation);
				holder.mTextViewProdPrice.setText(merchantProduct.getMerchantProductPrice() + mStrMerchantProdTranslatePriceUnit);
			} else if ("口译服务".equals(merchantProduct.getMerchantProductType())) {
				holder.mImgViewTranslationType.setImageResource(R.drawable.ic_merchant_prod_translation);
				holder.mTextViewProdPrice.setText(merchantProduct.getMerchantProductPrice() + mStrMerchantProdInterpretPriceUnit);
			} else {
				holder.mTextViewProdPrice.setText(merchantProduct.getMerchantProductPrice() + mStrMerchantProdPriceUnit);
			}
			// Set on every bind so that, after recycling, the button refers to the product now
			// shown, which onClick reads back.
			holder.mBtnBuy.setTag(merchantProduct);
		}
		return convertView;
	}

	class Holder {
		TextView mTextViewProdFromLanguage;
		ImageView mImgViewTranslationType;
		TextView mTextViewProdToLanguage;
		TextView mTextViewSkillType;
		TextView mTextViewDocPurpose;
		TextView mTextViewProductIndustry;
		ExpandableTextView expand_text_view;
		TextView mTextViewProdPrice;
		Button mBtnBuy;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnBuy:
			// The stored user info decides the action: when there is none, the user is sent to
			// login and the click ends there.
			UserInfo userInfo = ShareData.getInstance(mContext).getUserInfo();
			// The cast requires the adapter's Context to be a BaseActivity; any other Context type
			// makes it throw ClassCastException.
			if (null == userInfo) {
				((BaseActivity) mContext).startLoginActivity();
			} else {
				Intent intent = new Intent(mContext, PurchaseActivity.class);
				MerchantProduct merchantProduct = (MerchantProduct) v.getTag();
				// The product taken from the button's tag is passed to PurchaseActivity under the
				// key purchase_prod, and the receiving screen must read it with that same key.
				intent.putExtra("purchase_prod", merchantProduct);
				mContext.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private boolean isEllipsize(TextView textView) {
		if (null != textView) {
			Layout layout = textView.getLayout();
			if (null != layout) {
				int lineCount = textView.getLineCount();
				if (!(lineCount > 0)) {
					return false;
				} else {
					int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
					return (ellipsisCount > 0);
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
