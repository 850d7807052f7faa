/*
 * Lets the signed-in user request a refund for one order, whose order and merchant ids arrive as
 * Intent extras. The possible reasons come from a string-array resource and are shown as
 * checkboxes. Each row's text and checked flag are kept in a map that the views read and write.
 * Submitting requires at least one checked reason, and it posts the checked texts together with
 * the free-text field. A true response closes the screen, while a false one or an error leaves it
 * open.
 */
package com.renbetia.consumer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.OrderRefundAPI;
import com.renbetia.consumer.widget.MerchantListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderRefundActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Extra names a caller uses to put the order id and merchant id into the Intent that starts
     * this screen.
     */
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_MERCHANT_ID = "merchant_id";

    private OrderRefundAPI mOrderRefundAPI;

    private Button mBtnBack;
    private TextView mTextViewCenterTitle;

    private RefundReasonsAdapter mRefundReasonsAdapter;
    private MerchantListView mListViewRefundReasons;
    private EditText mEditTextRefundReason;
    private Button mBtnRefund;

    private int mPositionOfUploadCert = -1;

    private String mOrderId;
    private String mMerchantId;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refund);

        initData();
        initView();
    }

    private void initData()
    {
        mUserInfo = ShareData.getInstance(this).getUserInfo();
        if (null == mUserInfo)
        {
            startActivity(new Intent(this, AccountLoginActivity.class));
        } else
        {
            // The ids are read only when a user is stored, because without one the screen only
            // starts login.
            mOrderId = getIntent().getStringExtra(KEY_ORDER_ID);
            mMerchantId = getIntent().getStringExtra(KEY_MERCHANT_ID);

            // On a true result the screen closes. A false result shows a toast and leaves the
            // screen open for another try.
            mOrderRefundAPI = new OrderRefundAPI(new BaseResponseListenerAdapter<Boolean>()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                    showProgressDialog(R.string.loading_data);
                }

                @Override
                public void onParsedResponseListener(Boolean response)
                {
                    super.onParsedResponseListener(response);
                    hideProgressDialog();
                    if (response)
                    {
                        toast(R.string.refund_refund_success);
                        OrderRefundActivity.this.finish();
                    } else
                    {
                        toast(R.string.refund_refund_fail);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideProgressDialog();
                    if (null != errorResponse)
                    {
                        showErrorDialog("申请退款", errorResponse.optString("info"));
                    }
                }
            });

            // The adapter and the refund API are built only when a user is stored. A non-null
            // adapter in refundCommit therefore also means the API and mUserInfo are set.
            mRefundReasonsAdapter = new RefundReasonsAdapter(this, null);
        }
    }

    private void initView()
    {
        mBtnBack = (Button) findViewById(R.id.mBtnTopBarBack);
        mBtnBack.setOnClickListener(this);
        mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
        mTextViewCenterTitle.setText(R.string.refund_title);

        mListViewRefundReasons = (MerchantListView) findViewById(R.id.mListViewRefundReasons);
        mListViewRefundReasons.setAdapter(mRefundReasonsAdapter);
        // Loaded after the adapter is attached; setData calls notifyDataSetChanged to redraw.
        // Without a stored user no adapter is built and the list stays empty.
        if (null != mRefundReasonsAdapter)
        {
            mRefundReasonsAdapter.setData(initRefundReasons());
        }

        mEditTextRefundReason = (EditText) findViewById(R.id.mEditTextRefundReason);

        mBtnRefund = (Button) findViewById(R.id.mBtnRefund);
        mBtnRefund.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mBtnTopBarBack:
                OrderRefundActivity.this.finish();
                break;
            case R.id.mBtnRefund:
                refundCommit();
                break;
        }
    }

    private void refundCommit()
    {
        // At least one reason must be checked. getSelecteItems builds a new list on each call, so
        // the two calls here each walk all the rows.
        if (null != mRefundReasonsAdapter && null != mRefundReasonsAdapter.getSelecteItems() && mRefundReasonsAdapter.getSelecteItems().size() > 0)
        {
            mOrderRefundAPI.setOrderId(mOrderId);
            mOrderRefundAPI.setMerchantId(mMerchantId);
            mOrderRefundAPI.setUserId(mUserInfo.getId());
            mOrderRefundAPI.setUserToken(mUserInfo.getLoginTime());
            mOrderRefundAPI.setType("1");
            // The free-text field is sent together with the checked reason texts, even when it is
            // empty.
            mOrderRefundAPI.setRefundMoreReason(mEditTextRefundReason.getText().toString());
            mOrderRefundAPI.setRefundReasons(mRefundReasonsAdapter.getSelecteItems());
            mOrderRefundAPI.post();
        } else
        {
            toast(R.string.refund_reason_empty_note);
        }
    }

    /**
     * Each reason becomes a map holding its text under its own index as a string, plus an
     * "isSelected" flag that starts false. For example, the third reason is stored under key "2".
     * getView and getSelecteItems read the text back by row position, so the list order must match
     * these keys.
     */
    private List<HashMap<String, Object>> initRefundReasons()
    {
        String[] refundReasons = getResources().getStringArray(R.array.refund_reasons);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        int size = refundReasons.length;
        for (int i = 0; i < size; i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(String.valueOf(i), refundReasons[i]);
            map.put("isSelected", false);
            list.add(map);
        }

        return list;
    }

    /**
     * Rows are the maps built by initRefundReasons. The checked state lives in those maps, not in
     * the recycled views.
     */
    private class RefundReasonsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        private Context mContext;
        private List<HashMap<String, Object>> mRefundReasons = new ArrayList<HashMap<String, Object>>();

        public RefundReasonsAdapter(Context context, List<HashMap<String, Object>> refundReasons)
        {
            mContext = context;
            if (null != refundReasons)
            {
                mRefundReasons.clear();
                mRefundReasons.addAll(refundReasons);
            }
        }

        /**
         * A null list leaves the current rows as they are and skips the redraw.
         */
        public void setData(List<HashMap<String, Object>> refundReasons)
        {
            if (null != refundReasons)
            {
                mRefundReasons.clear();
                mRefundReasons.addAll(refundReasons);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the texts of the checked rows in list order. For example, checking rows 0 and 2
         * returns those two texts, and checking none returns an empty list, which refundCommit
         * treats as no reason.
         */
        public List<String> getSelecteItems()
        {
            List<String> items = null;
            if (null == mRefundReasons)
            {
                return null;
            } else
            {
                items = new ArrayList<String>();
                int size = mRefundReasons.size();
                for (int i = 0; i < size; i++)
                {
                    HashMap<String, Object> temp = mRefundReasons.get(i);
                    if ((Boolean) temp.get("isSelected"))
                    {
                        items.add((String) temp.get("" + i));
                    }
                }
                return items;
            }
        }

        @Override
        public int getCount()
        {
            return mRefundReasons.size();
        }

        @Override
        public Object getItem(int position)
        {
            // An out-of-range position prints the stack trace and returns null instead of
            // throwing.
            Object obj = null;
            if (null != mRefundReasons)
            {
                try
                {
                    obj = mRefundReasons.get(position);
                } catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
            return obj;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder = null;
            if (null == convertView)
            {
                // The adapter listens on each checkbox once, when the row is first inflated. A
                // recycled row keeps that listener.
                convertView = View.inflate(mContext, R.layout.item_listview_order_refund, null);
                holder = new Holder();
                holder.mCheckBoxRefundReason = (CheckBox) convertView.findViewById(R.id.mCheckBoxRefundReason);
                holder.mCheckBoxRefundReason.setOnCheckedChangeListener(this);
                convertView.setTag(holder);
            } else
            {
                holder = (Holder) convertView.getTag();
            }

            HashMap<String, Object> temp = (HashMap<String, Object>) getItem(position);
            holder.mCheckBoxRefundReason.setText((String) temp.get(position + ""));
            // The tag points at this row's map, so a recycled checkbox writes its state to the row
            // it now shows, and shows that row's stored state.
            holder.mCheckBoxRefundReason.setTag(temp);
            // This runs after setTag, so the listener that setChecked may trigger writes into this
            // row's own map rather than the map of the row the view showed before.
            holder.mCheckBoxRefundReason.setChecked((Boolean) temp.get("isSelected"));

            return convertView;
        }

        class Holder
        {
            CheckBox mCheckBoxRefundReason;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The row's map comes from the tag set in getView, and its flag is overwritten with
            // the new checked state.
            HashMap<String, Object> data = (HashMap<String, Object>) buttonView.getTag();
            if (isChecked)
            {
                data.put("isSelected", true);
            } else
            {
                data.put("isSelected", false);
            }
        }
    }
}
