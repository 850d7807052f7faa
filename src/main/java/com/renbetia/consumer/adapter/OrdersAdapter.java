/*
 * Shows a list of orders in rows and turns taps on those rows into actions. The caller fills it
 * with setData or addData. getView reuses a per-row Holder, fills it from the Order, and stores
 * that same Order as the tag on the merchant area, the refund button and the operation button.
 * onClick reads the Order back from the tapped view's tag and picks an action from the view id and
 * the order's numeric status. The action opens payment, refund or merchant detail screens, or
 * calls the EnsurePayment listener that was set on the adapter.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.MerchantDetailActivity;
import com.renbetia.consumer.activity.OrderRefundActivity;
import com.renbetia.consumer.activity.PurchaseOrderPaymentActivity;
import com.renbetia.consumer.model.Order;
import com.renbetia.consumer.model.OrderResult;
import com.renbetia.consumer.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用带有ImageLoader的BaseAdapter，用于加载商家头像
 *
 **/
public class OrdersAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<Order> mOrders = new ArrayList<Order>();
    private ImageLoader mImgLoader;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Optional listener for confirming the first or final payment. While it is null, taps that
     * would confirm a payment do nothing.
     */
    private EnsurePayment mEnsurePayment;

    /**
     * Gets the ImageLoader singleton, initialises it with the default configuration for this
     * context, and builds one set of display options shared by every row. The list is copied only
     * when the given one is non-empty, so null leaves the adapter empty.
     */
    public OrdersAdapter(Context context, List<Order> objects) {
        mContext = context;
        mImgLoader = ImageLoader.getInstance();
        mImgLoader.init(ImageLoaderConfiguration.createDefault(mContext));

        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new SimpleBitmapDisplayer())// 设置图片显示方式
                .build();// 构建完成

        if (null != objects && !objects.isEmpty()) {
            mOrders.clear();
            mOrders.addAll(objects);
        }
    }

    /**
     * Unlike addData, a null or empty list here clears every order and still refreshes the list,
     * so the view then shows no rows.
     */
    public void setData(List<Order> objects) {
        if (null != objects && !objects.isEmpty()) {
            mOrders.clear();
            mOrders.addAll(objects);
            notifyDataSetChanged();
        } else {
            mOrders.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one more page after the current orders. A null or empty page changes nothing and
     * triggers no refresh.
     */
    public void addData(List<Order> objects) {
        if (null != objects && !objects.isEmpty()) {
            mOrders.addAll(objects);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    /**
     * The id is the row position, so it does not stay with an order when the list is replaced or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates a row and registers this adapter as the click listener only when no recycled
        // view is given. A reused view keeps its listeners and gets only new text and tags below.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_listview_order, null);
            holder = new Holder();
            holder.mRLayoutMerchantInfo = (RelativeLayout) convertView.findViewById(R.id.mRLayoutMerchantInfo);
            holder.mRLayoutMerchantInfo.setOnClickListener(this);

            holder.mImgViewMerchantLogo = (RoundedImageView) convertView.findViewById(R.id.mRoundedImgViewMerchantLogo);

            holder.mTextViewMerchantName = (TextView) convertView.findViewById(R.id.mTextViewMerchantName);
            holder.mTextViewMerchantName.setOnClickListener(this);

            holder.mTextViewOrderStatus = (TextView) convertView.findViewById(R.id.mTextViewOrderStatus);

            holder.mTextViewSourceLanguageName = (TextView) convertView.findViewById(R.id.mTextViewSourceLanguage);
            holder.mTextViewObjectLanguageName = (TextView) convertView.findViewById(R.id.mTextViewObjectLanguage);

            holder.mTextViewProdType = (TextView) convertView.findViewById(R.id.mTextViewProdType);

            holder.mLLayoutProdDocPurpose = (LinearLayout) convertView.findViewById(R.id.mLLayoutProdDocPurpose);
            holder.mTextViewProdDocPurpose = (TextView) convertView.findViewById(R.id.mTextViewDocPurpose);

            holder.mLLayoutProdIndustry = (LinearLayout) convertView.findViewById(R.id.mLLayoutProdIndustry);
            holder.mTextViewProdIndustry = (TextView) convertView.findViewById(R.id.mTextViewProdIndustry);

            holder.mTextViewUnitPrice = (TextView) convertView.findViewById(R.id.mTextViewUnitPrice);

            holder.mTextViewPricingMannerKey = (TextView) convertView.findViewById(R.id.mTextViewPricingMannerKey);
            holder.mTextViewPricingManner = (TextView) convertView.findViewById(R.id.mTextViewPricingManner);

            holder.mTextViewTotalPrice = (TextView) convertView.findViewById(R.id.mTextViewTotalPrice);

            holder.mBtnRefund = (Button) convertView.findViewById(R.id.mBtnRefund);
            holder.mBtnRefund.setOnClickListener(this);

            holder.mBtnOperation = (TextView) convertView.findViewById(R.id.mBtnOperation);
            holder.mBtnOperation.setOnClickListener(this);

            holder.mTextViewOrderCreatTime = (TextView) convertView.findViewById(R.id.mTextViewOrderCreatTime);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Order order = (Order) this.getItem(position);
        if (null != order) {
            // The merchant logo path from the order is appended to a fixed host, and the shared
            // options show the launcher icon while it loads, for an empty uri, or if it fails.
            mImgLoader.displayImage("http://api.merchant-app.example" + order.getMerchantLogoUrl(), holder.mImgViewMerchantLogo, mDisplayImageOptions);
            holder.mTextViewMerchantName.setText(order.getMerchantName());
            holder.mRLayoutMerchantInfo.setTag(order);
            holder.mTextViewOrderStatus.setText(order.getStatusName());

            holder.mTextViewSourceLanguageName.setText(order.getProductSourceLanguage());
            holder.mTextViewObjectLanguageName.setText(order.getProductObjectLanguage());

            holder.mTextViewProdType.setText(order.getProductTypeName());

            // The literal string "false" is the marker for "no value". For example, an order whose
            // document purpose is "false" hides that whole row, and any other value is shown as
            // is.
            if ("false".equals(order.getProductDocPurpose())) {
                holder.mLLayoutProdDocPurpose.setVisibility(View.GONE);
            } else {
                holder.mLLayoutProdDocPurpose.setVisibility(View.VISIBLE);
                holder.mTextViewProdDocPurpose.setText(order.getProductDocPurpose());
            }

            if ("false".equals(order.getProductIndustry())) {
                holder.mLLayoutProdIndustry.setVisibility(View.GONE);
            } else {
                holder.mLLayoutProdIndustry.setVisibility(View.VISIBLE);
                holder.mTextViewProdIndustry.setText(order.getProductIndustry());
            }

            holder.mTextViewUnitPrice.setText(order.getProductUnitPrice());

            // Only a product type name equal to this literal shows the count as hours, labelled
            // with the work-hours string. Every other type shows it as a character count with the
            // word-count label. For example, a count of "3" renders as "3 小时" or "3 字".
            if ("口译服务".equals(order.getProductTypeName())) {
                holder.mTextViewPricingMannerKey.setText(mContext.getResources().getString(R.string.order_pricing_manner_workhours));
                holder.mTextViewPricingManner.setText(String.format("%s 小时", order.getProductCount()));
            } else {
                holder.mTextViewPricingMannerKey.setText(mContext.getResources().getString(R.string.order_pricing_manner_wordcount));
                holder.mTextViewPricingManner.setText(String.format("%s 字", order.getProductCount()));
            }

            holder.mTextViewTotalPrice.setText(order.getOrderTotalPrice());
            holder.mTextViewOrderCreatTime.setText(order.getOrderCreateTime());

            // The tags are set on every bind, before the status check, so a recycled row's buttons
            // always carry the order now shown and onClick acts on that order.
            holder.mBtnOperation.setTag(order);
            holder.mBtnRefund.setTag(order);

            // A present status must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException. An empty status hides both buttons.
            if (!TextUtils.isEmpty(order.getStatus())) {
                int orderStatus = Integer.valueOf(order.getStatus());

                initBtnOperetionStatus(holder.mBtnOperation, orderStatus);
                isShowRefund(holder.mBtnRefund, orderStatus);
                isShowOperation(holder.mBtnOperation, orderStatus);
            } else {
                holder.mBtnRefund.setVisibility(View.GONE);
                holder.mBtnOperation.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Hides the refund button for statuses 0, 1, 3, 4, 5 and 8 and shows it for any other value.
     * For example, status 6 shows it and status 8 hides it.
     */
    private void isShowRefund(Button mbBtnRefund, int orderStatus) {
        if (orderStatus == 0 || orderStatus == 1 || orderStatus == 3 || orderStatus == 4 || orderStatus == 5 || orderStatus == 8) {
            mbBtnRefund.setVisibility(View.GONE);
        } else {
            mbBtnRefund.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the operation button for statuses 0, 2, 4, 5 and 9 and shows it for any other value.
     * For example, status 6 shows it and status 2 hides it.
     */
    private void isShowOperation(TextView mbBtnOperation, int orderStatus) {
        if (orderStatus == 0 || orderStatus == 2 || orderStatus == 4 || orderStatus == 5 || orderStatus == 9) {
            mbBtnOperation.setVisibility(View.GONE);
        } else {
            mbBtnOperation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the operation button's label from the status. Statuses 6, 9 and 10 get the same
     * first-payment label, 7 and 11 the final-payment label, and 3 and 8 the same label as each
     * other.
     */
    private void initBtnOperetionStatus(TextView btn, int orderStatus) {
        switch (orderStatus) {
        case 0:
            btn.setText("");
            break;
        case 1:
            btn.setText("付款");
            break;
        case 3:
            btn.setText("评价");
            break;
        case 6:
            btn.setText("首款确认");
            break;
        case 7:
            btn.setText("尾款确认");
            break;
        case 8:
            btn.setText("评价");
            break;
        case 9:
            btn.setText("首款确认");
            break;
        case 10:
            btn.setText("首款确认");
            break;
        case 11:
            btn.setText("尾款确认");
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the merchant area, the refund button and the operation button have their tag set in
        // getView, so the cast yields the Order bound to that row.
        Order order = (Order) v.getTag();
        switch (v.getId()) {
        case R.id.mBtnOperation:
            if (TextUtils.isEmpty(order.getStatus())) {
                break;
            }
            // The status was already parsed in getView when the row was bound, so the same decimal
            // string is expected here.
            int orderStatus = Integer.valueOf(order.getStatus());
            switch (orderStatus) {
            case 1:
                Intent payIntent = new Intent(mContext, PurchaseOrderPaymentActivity.class);
                OrderResult orderResult = new OrderResult();
                orderResult.setOrderId(order.getOrderId());
                orderResult.setOrderNum(order.getOrderNumber());
                // The total price text must parse as a float, or Float.valueOf throws
                // NumberFormatException before the payment screen opens.
                orderResult.setTotalPrice(Float.valueOf(order.getOrderTotalPrice()));
                orderResult.setSourceLanguageName(order.getProductSourceLanguage());
                orderResult.setObjectLanguageName(order.getProductObjectLanguage());
                orderResult.setDescription(order.getDescription());
                payIntent.putExtra("order_result", orderResult);
                mContext.startActivity(payIntent);
                break;
            // Statuses 2, 6, 9 and 10 confirm the first payment (true), and statuses 7 and 11
            // confirm the final one (false). For example, tapping an order with status 6 calls the
            // listener with true and that order.
            case 2:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(true, order);
                }
                break;
            case 6:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(true, order);
                }
                break;
            case 7:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(false, order);
                }
                break;
            case 9:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(true, order);
                }
                break;
            case 10:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(true, order);
                }
                break;
            case 11:
                if (null != mEnsurePayment) {
                    mEnsurePayment.onEnsurePaymentByOrderStatus(false, order);
                }
                break;
            default:
                break;
            }

            break;

        case R.id.mRLayoutMerchantInfo:
            Intent intent = new Intent(mContext, MerchantDetailActivity.class);
            // Only the merchant id is passed, under the key "selected_order", and not the order
            // itself.
            intent.putExtra("selected_order", order.getMerchantId());
            mContext.startActivity(intent);
            break;
        case R.id.mBtnRefund:
            refundActivity(order);
            break;
        default:
            break;
        }
    }

    /**
     * Opens the refund screen with the order id and merchant id as two separate extras.
     */
    private void refundActivity(Order order) {
        Intent refundIntent = new Intent(mContext, OrderRefundActivity.class);
        refundIntent.putExtra("order_id", order.getOrderId());
        refundIntent.putExtra("merchant_id", order.getMerchantId());
        mContext.startActivity(refundIntent);
    }

    public EnsurePayment getmEnsurePayment() {
        return mEnsurePayment;
    }

    /**
     * Set this before rows are tapped. Clicks read the field each time, so a later change takes
     * effect on the next tap.
     */
    public void setmEnsurePayment(EnsurePayment mEnsurePayment) {
        this.mEnsurePayment = mEnsurePayment;
    }

    class Holder {
        RelativeLayout mRLayoutMerchantInfo;
        ImageView mImgViewMerchantLogo;
        TextView mTextViewMerchantName;
        TextView mTextViewOrderStatus;
        TextView mTextViewSourceLanguageName;
        TextView mTextViewObjectLanguageName;
        TextView mTextViewProdType;// 口译服务 笔译服务
        TextView mTextViewPricingMannerKey;// "小时数:", "字数:",
        TextView mTextViewUnitPrice;
        TextView mTextViewPricingManner;
        TextView mTextViewTotalPrice;
        LinearLayout mLLayoutProdDocPurpose;// 笔译服务:文档用途:
        TextView mTextViewProdDocPurpose;
        LinearLayout mLLayoutProdIndustry;// 笔译服务:行业:
        TextView mTextViewProdIndustry;
        TextView mTextViewOrderCreatTime;
        Button mBtnRefund;
        TextView mBtnOperation;
    }

    /**
     * Implemented by the screen that owns the list to carry out the payment confirmation. The
     * boolean comes from the status mapping in onClick.
     */
    public static interface EnsurePayment {
        /**
         * 根据订单类型状态 确认首款或者确认尾款
         * 
         * @param isFirstStatderOrEndder true为首款 false为尾款
         */
        public void onEnsurePaymentByOrderStatus(boolean isFirstStatderOrEndder, Order order);
    }

}
