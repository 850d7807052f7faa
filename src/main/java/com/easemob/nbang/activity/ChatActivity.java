/*
 * Shows one single chat and sends text in it. onCreate runs initData first, which reads the extras
 * and opens the SDK conversation for the partner account, and then initView, which binds the views
 * and fills the list; the order matters because refreshMessages reads mConversation. The adapter
 * draws from mMessages, which refreshMessages replaces with the conversation's full message list
 * at start and again after each send the SDK reports as successful. Send callbacks arrive off the
 * UI thread, so their work is posted back with runOnUiThread.
 */
package com.easemob.nbang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.nbang.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetia.consumer.BaseActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.EasemobUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One single chat with the chat account in extra "userId", titled with extra "userName": its
 * messages, and a text field with a send button. The other side's logo comes from extra
 * "key_nb_user_info" and the own avatar from extra "from_user_avatar" (relative image paths).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Prefix for the relative avatar paths; getView joins it straight onto the path, and the host
	 * has no trailing slash, so the path has to supply the separator.
	 */
	private static final String IMAGE_HOST = "http://api.translate-service.example";

	private Button mBtnTopBarBack;
	private TextView mTextViewCenterTitle;
	private ListView mListViewMessages;
	private EditText mEditTextMessage;
	private Button mBtnSend;

	private String mToChatUsername;
	private EasemobUserInfo mEasemobUserInfo;
	private String mFromUserAvatar;
	private EMConversation mConversation;
	/**
	 * Starts empty, so the adapter counts zero rows until refreshMessages swaps in the
	 * conversation's list.
	 */
	private List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private MessageAdapter mMessageAdapter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initData();
		initView();
	}

	private void initData() {
		mToChatUsername = getIntent().getStringExtra("userId");
		mEasemobUserInfo = getIntent().getParcelableExtra("key_nb_user_info");
		mFromUserAvatar = getIntent().getStringExtra("from_user_avatar");
		// Conversation with the partner account; refreshMessages reads all of its messages from
		// here.
		mConversation = EMChatManager.getInstance().getConversation(mToChatUsername);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Loading, an empty URI and a failure all show the default avatar, so a partner without a
		// logo still gets a picture.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	private void initView() {
		mBtnTopBarBack = (Button) findViewById(R.id.mBtnTopBarBack);
		mBtnTopBarBack.setOnClickListener(this);
		mTextViewCenterTitle = (TextView) findViewById(R.id.mTextViewCenterTitle);
		mTextViewCenterTitle.setText(getIntent().getStringExtra("userName"));
		mEditTextMessage = (EditText) findViewById(R.id.mEditTextMessage);
		mBtnSend = (Button) findViewById(R.id.mBtnSend);
		mBtnSend.setOnClickListener(this);
		mListViewMessages = (ListView) findViewById(R.id.mListViewMessages);
		mMessageAdapter = new MessageAdapter();
		mListViewMessages.setAdapter(mMessageAdapter);
		refreshMessages();
	}

	/**
	 * Only the list reference is swapped before notifying; getCount and getItem read mMessages on
	 * each call, so the adapter sees the new list without being rebuilt.
	 */
	private void refreshMessages() {
		mMessages = mConversation.getAllMessages();
		mMessageAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a text message addressed to the partner and hands it to the SDK; the result arrives
	 * on a callback thread.
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(mToChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The list view may only be touched on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The field was cleared before the send, so the failed text is no longer
						// in it; only this toast reports the failure.
						toastShort(R.string.chat_send_failed);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBtnTopBarBack:
			finish();
			break;
		case R.id.mBtnSend:
			// Trimming only decides whether to send; the untrimmed text goes out, so " hi " keeps
			// its spaces.
			String content = mEditTextMessage.getText().toString();
			// A message of spaces only is not sent.
			if (!TextUtils.isEmpty(content.trim())) {
				// Cleared before the SDK answers, so a second tap finds an empty field and sends
				// nothing.
				mEditTextMessage.setText("");
				sendText(content);
			}
			break;
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; gravity, avatar, bubble and time are set again
			// below for the new message.
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
			}
			EMMessage message = getItem(position);
			// Own messages go right with the own avatar and the send bubble; received ones go left
			// with the partner's logo.
			boolean send = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			// With no user info in the extras, a received message has no logo path.
			String avatar = send ? mFromUserAvatar
					: (mEasemobUserInfo != null ? mEasemobUserInfo.getLogo() : null);
			// A null or empty path passes null, so the loader shows the empty-URI placeholder, the
			// default avatar; a path such as "/logo.png" is loaded from IMAGE_HOST + "/logo.png".
			mImageLoader.displayImage(TextUtils.isEmpty(avatar) ? null : IMAGE_HOST + avatar,
					(ImageView) convertView.findViewById(R.id.mImgViewAvatar), mOptions);
			TextView textViewMessage = (TextView) convertView.findViewById(R.id.mTextViewMessage);
			textViewMessage.setBackgroundResource(send ? R.drawable.chat_bubble_send
					: R.drawable.chat_bubble_receive);
			// Only text messages are sent from this screen, and no other side answers.
			if (message.getType() == EMMessage.Type.TXT) {
				textViewMessage.setText(SmileUtils.getSmiledText(ChatActivity.this,
						((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
			}
			((TextView) convertView.findViewById(R.id.mTextViewTime)).setText(
					DateUtils.getTimestampString(new Date(message.getMsgTime())));
			return convertView;
		}
	}
}
