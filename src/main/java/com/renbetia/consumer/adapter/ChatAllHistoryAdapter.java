/*
 * Backs a swipeable list of chat conversations that can be narrowed by typing, showing for each
 * row a name, an avatar, a digest of the last message and its time. Two lists are kept:
 * mConversationList holds the rows shown right now, and mCopyConversationList holds the unfiltered
 * conversations, which the filter searches and whose order the user infos follow.
 * notifyDataSetChanged refills that copy from the shown rows unless mNotiyfyByFilter was set just
 * before, so every change that must keep the copy sets the flag first. Each row's delete button
 * hands its position to the OnDeleteCallBack given at construction.
 */
package com.renbetia.consumer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.nbang.domain.RobotUser;
import com.easemob.nbang.utils.SmileUtils;
import com.easemob.nbang.utils.UserUtils;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.renbetia.consumer.DemoHXSDKHelper;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.EasemobUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatAllHistoryAdapter extends BaseSwipeAdapter implements Filterable {
	private static final String TAG = ChatAllHistoryAdapter.class.getSimpleName();

	/**
	 * Rows shown right now: getCount and fillValues read this list, and publishResults replaces
	 * its contents with a filter result.
	 */
	private List<EMConversation> mConversationList = new ArrayList<EMConversation>();

	/**
	 * Unfiltered conversations. The filter holds this same list object, and the filter thread and
	 * the removals synchronize on it.
	 */
	private List<EMConversation> mCopyConversationList = new ArrayList<EMConversation>();

	private ConversationFilter mConversationFilter;

	/**
	 * Set just before a notification that must keep the unfiltered copy as it is: by publishResults,
	 * and by changes that leave the conversations alone or update that copy themselves. It is reset
	 * after every notify.
	 */
	private boolean mNotiyfyByFilter;

	/**
	 * User info for each conversation, kept in the order of mCopyConversationList, so an info is
	 * found by that list's index.
	 */
	private List<EasemobUserInfo> mEasemobUserInfos = new ArrayList<EasemobUserInfo>();

	private Context mContext;

	private OnDeleteCallBack mOnDeleteCallBack;
	
	private ImageLoader mImageLoader;

	private DisplayImageOptions mOptions;
	
	public ChatAllHistoryAdapter(Context context,
								 OnDeleteCallBack onDeleteCallBack,
								 List<EMConversation> contactors,
								 List<EasemobUserInfo> easemobUserInfos) {
		mImageLoader = ImageLoader.getInstance();
		mContext = context;
		mOnDeleteCallBack = onDeleteCallBack;
		// The shared loader gets a default configuration here, before any row calls displayImage.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Loading, empty-URI and failed states all show the same placeholder drawable, and loaded
		// images are cached both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty_logo)
				.showImageForEmptyUri(R.drawable.ic_empty_logo)
				.showImageOnFail(R.drawable.ic_empty_logo)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		// The lists are filled only when context and callback are non-null and contactors is
		// non-empty. Otherwise the adapter starts empty. The user infos are copied too, so a later
		// setEasemobUserInfos leaves the caller's list alone.
		if (context != null && onDeleteCallBack != null) {
			if (contactors != null && !contactors.isEmpty()) {
				mConversationList.clear();
				mConversationList.addAll(contactors);
				mCopyConversationList.clear();
				mCopyConversationList.addAll(contactors);
				if (easemobUserInfos != null && easemobUserInfos.size() > 0) {
					mEasemobUserInfos.addAll(easemobUserInfos);
				}
			}
		}
	}

	/**
	 * type of delete callback
	 */
	public interface OnDeleteCallBack {
		public void onDelete(int index);
	}

	/**
	 * Removes one conversation from both lists and leaves the user infos alone. The flag is set
	 * because the copy is already updated here. A refill from the shown rows would drop every
	 * conversation hidden by an active filter.
	 */
	public void remove(EMConversation conversation) {
		if (conversation != null) {
			mConversationList.remove(conversation);
			synchronized (mCopyConversationList) {
				mCopyConversationList.remove(conversation);
			}
			mNotiyfyByFilter = true;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty list is ignored. The flag keeps the copy, because the conversations
	 * themselves do not change.
	 */
	public void setEasemobUserInfos(List<EasemobUserInfo> easemobUserInfos) {
		if (easemobUserInfos != null && easemobUserInfos.size() > 0) {
			mEasemobUserInfos.clear();
			mEasemobUserInfos.addAll(easemobUserInfos);
			mNotiyfyByFilter = true;
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * A null list clears only the user infos and keeps the rows. A non-null list replaces the
	 * shown rows, and because the flag stays unset, the following notify copies them into the
	 * unfiltered list as well.
	 */
	public void setData(List<EMConversation> conversations) {
		if (conversations == null) {
			mEasemobUserInfos.clear();
			mNotiyfyByFilter = true;
			notifyDataSetChanged();
		} else {
			mConversationList.clear();
			mConversationList.addAll(conversations);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the row at position from both lists, and its conversation from the unfiltered copy,
	 * whose order the user infos follow.
	 */
	public void remove(int position) {
		if (mConversationList != null && mConversationList.size() > 0) {
			EMConversation conversation = mConversationList.remove(position);
			if (mEasemobUserInfos != null && mEasemobUserInfos.size() > 0) {
				// The info's index is looked up while the conversation is still in the copy,
				// because the conversation is removed from it just below.
				mEasemobUserInfos.remove(mCopyConversationList.indexOf(conversation));
			}
			synchronized (mCopyConversationList) {
				mCopyConversationList.remove(conversation);
			}
			mNotiyfyByFilter = true;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mConversationList.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i(TAG, "size : " + mConversationList.size() + "; position : " + position);
		if (mConversationList != null && mConversationList.size() > 0) {
			return mConversationList.get(position - 1);
		}
		return null;
	}

	public Object getItemEasemobUserInfo(int position) {
		if (mEasemobUserInfos != null && mEasemobUserInfos.size() > 0) {
			return mEasemobUserInfos.get(position - 1);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot and not the conversation when
		// the list changes.
		return position;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Position indexes the shown, possibly filtered rows, while the info is looked up by the
		// conversation's index in the unfiltered copy. For example, if a filter shows only the
		// third conversation at position 0, its info comes from index 2.
		EMConversation emConversation = mConversationList.get(position);
		String userName = emConversation.getUserName();
		String easemobUserName = "";
		EasemobUserInfo easemobUserInfo = null;
		// User infos are matched to the unfiltered conversations by index, and only when both lists
		// are the same size. For example, 5 conversations and 4 infos show no name or avatar from
		// any info.
		if (mEasemobUserInfos.size() == mCopyConversationList.size()) {
			easemobUserInfo = mEasemobUserInfos.get(mCopyConversationList.indexOf(emConversation));
			if (easemobUserInfo != null) {
				easemobUserName = easemobUserInfo.getNBUserName();
			}
		}
		ImageView mAvatar = (ImageView) convertView.findViewById(R.id.mImgViewHead);
		TextView contactorName = (TextView) convertView.findViewById(R.id.mTextViewContactorName);
		TextView lastMsg = (TextView) convertView.findViewById(R.id.mTextViewMessage);
		TextView time = (TextView) convertView.findViewById(R.id.mTextViewTime);
		// The position is stored on the delete button so that its click listener, set once in
		// generateView, reports the position this view was last filled for.
		convertView.findViewById(R.id.mBtnDel).setTag(position);
		
		// Without a matched info, the avatar view is left as it is. One specific uid gets the
		// bundled default avatar. Any other info's logo path is appended to a fixed base and
		// loaded with the options built in the constructor.
		if (easemobUserInfo != null){
			if("jdoe".equals(easemobUserInfo.getUid())){
				mAvatar.setImageResource(R.drawable.ic_default_avatar);
			}else{
				mImageLoader.displayImage("http://api.translate-service.example" + easemobUserInfo.getLogo(), mAvatar, mOptions);
			}
		}
		
		// Robot contacts, keyed by the conversation's user name, show the robot's nick, or the
		// user name if the nick is empty. Everyone else gets the name from the matched info, which
		// is empty when no info matched.
		Map<String, RobotUser> robotMap = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getRobotList();
		if(robotMap != null && robotMap.containsKey(userName)){
			String nick = robotMap.get(userName).getNick();
			if(!TextUtils.isEmpty(nick)){
				contactorName.setText(nick);
			}else{
				contactorName.setText(userName);
			}
		}else{
			UserUtils.setUserNick(easemobUserName, contactorName);
		}

		if (!TextUtils.isEmpty(easemobUserName)) {
			Log.i(TAG, "easemob nikename : " + easemobUserName);
		}
		if (easemobUserInfo != null) {
			Log.i(TAG,"easemob avatar url : http://api.translate-service.example/" + easemobUserInfo.getLogo());
		}
		
		// A conversation with no messages leaves the message and time views untouched. Otherwise
		// the digest goes through SmileUtils to become spannable text, hence BufferType.SPANNABLE.
		if (emConversation.getMsgCount() > 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = emConversation.getLastMessage();
			lastMsg.setText(SmileUtils.getSmiledText(mContext,
					getMessageDigest(lastMessage, mContext)),
					TextView.BufferType.SPANNABLE);

			time.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
		}
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// generateView only builds the row view and its listeners; all per-row content is set in
		// fillValues.
		View v = View.inflate(mContext, R.layout.item_list_view_conversition_history, null);
		final SwipeLayout swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
			}
		});
		swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
				Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
			}
		});

		// The click reads the button's tag rather than the captured position, so it follows the
		// latest fillValues call. The row's swipe layout is then closed.
		v.findViewById(R.id.mBtnDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "click delete", Toast.LENGTH_SHORT).show();
				mOnDeleteCallBack.onDelete((Integer) v.getTag());
				swipeLayout.close(true);
			}
		});
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.item_conversition_history;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(!mNotiyfyByFilter){
			synchronized (mCopyConversationList) {
				mCopyConversationList.clear();
				mCopyConversationList.addAll(mConversationList);
			}
		}
		mNotiyfyByFilter = false;
	}

	/**
	 * get digest of message
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		// Builds a one-line summary from string resources chosen by message type. A received
		// location formats the sender into its string and returns early. An image appends its file
		// name. A text message uses the robot-menu digest or its body, with a voice-call prefix
		// when the is_voice_call attribute is true. An unknown type logs an error and gives an
		// empty string.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getString(context, R.string.location_recv);
                digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getString(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getString(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getString(context, R.string.video);
			break;
		case TXT: // 文本消息
			if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).isRobotMenuMessage(message)){
				digest = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
				if(message.getBooleanAttribute("is_voice_call", false))
					digest = getString(context, R.string.voice_call) + digest;
			}
			break;
		case FILE: // 普通文件消息
			digest = getString(context, R.string.file);
			break;
		default:
			EMLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}

	String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public Filter getFilter() {
		// Created once and bound to the unfiltered copy, so a non-empty prefix is matched against
		// all the conversations, not only the rows an earlier prefix left shown.
		if (mConversationFilter == null) {
			mConversationFilter = new ConversationFilter(mCopyConversationList);
		}
		return mConversationFilter;
	}

	/**
	 * As an Android Filter, performFiltering runs on a worker thread and publishResults on the UI
	 * thread.
	 */
	private class ConversationFilter extends Filter {

		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			// A null or empty prefix returns the copy list object itself as the result, not a new
			// list.
			if (prefix == null || prefix.length() == 0) {
				results.values = mCopyConversationList;
				results.count = mCopyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				// Copied under the lock, as the UI thread may refill the unfiltered copy meanwhile.
				final List<EMConversation> values;
				synchronized (mCopyConversationList) {
					values = new ArrayList<EMConversation>(mOriginalValues);
				}
				final int count = values.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = values.get(i);
					String username = value.getUserName();

					// First match against the whole, non-splitted value
					// 匹配
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if(group != null){
						username = group.getGroupName();
					}
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Splitting on single spaces lets each word match on its own. Leading
						// spaces give empty words, which would match only an empty prefix, and
						// that prefix never reaches this branch.
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// A non-empty result sets the flag so the copy is kept. With no match,
			// notifyDataSetInvalidated is called instead, which skips the overridden notify, so
			// the copy is not refilled and the flag is left unchanged.
			mConversationList.clear();
			mConversationList.addAll((List<EMConversation>) results.values);
			if (results.count > 0) {
				mNotiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
