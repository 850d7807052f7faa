/*
 * Lists the chat conversations held by EMChatManager, asks the server for their partners' names
 * and logos, and opens a chat when a row is tapped. refresh() rebuilds mConversations newest first
 * each time the tab becomes visible or a login finishes. It then posts the conversations' chat ids
 * through one shared GetEasemobUsersInfoAPI. The reply passes through inConversationOrder so that
 * mEasemobUserInfos matches mConversations one to one before it reaches the adapter. Row clicks
 * and deletes read conversations back from the adapter, shifting positions by the single header
 * row.
 */
package com.renbetia.consumer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.nbang.activity.ChatActivity;
import com.renbetia.consumer.R;
import com.renbetia.consumer.activity.AccountLoginActivity;
import com.renbetia.consumer.adapter.ChatAllHistoryAdapter;
import com.renbetia.consumer.entry.ShareData;
import com.renbetia.consumer.model.EasemobUserInfo;
import com.renbetia.consumer.model.UserInfo;
import com.renbetia.consumer.net.BaseResponseListenerAdapter;
import com.renbetia.consumer.net.GetEasemobUsersInfoAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The IM tab: the chat conversations of the logged-in chat account, newest first, under one
 * header row holding the search field that filters them. A row opens ChatActivity; a swiped row
 * can be deleted. Names and logos come from the server in conversation order.
 */
public class IMFragment extends Fragment implements ChatAllHistoryAdapter.OnDeleteCallBack,
        AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView. refresh() and the click handler depend on these views, so they must
     * run only after it.
     */
    private ListView mListViewConversations;
    private EditText mEditTextSearch;
    private ChatAllHistoryAdapter mChatAllHistoryAdapter;
    /**
     * Replaced on every refresh. Deletes remove from it, and server replies are matched against
     * its current contents.
     */
    private List<EMConversation> mConversations = new ArrayList<EMConversation>();
    /**
     * Either empty or one info per entry of mConversations, in the same order. refresh() empties
     * it so stale infos never line up with a new order.
     */
    private List<EasemobUserInfo> mEasemobUserInfos = new ArrayList<EasemobUserInfo>();
    /**
     * Built once per view and reused by every refresh; each post sends the chat ids set just
     * before it.
     */
    private GetEasemobUsersInfoAPI mGetEasemobUsersInfoAPI;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im, container, false);
        mListViewConversations = (ListView) view.findViewById(R.id.mListViewConversations);
        // Inflated with the list as parent only for layout params; the header takes list position
        // 0, so adapter rows start at position 1.
        View header = inflater.inflate(R.layout.header_im_search, mListViewConversations, false);
        mEditTextSearch = (EditText) header.findViewById(R.id.mEditTextSearch);
        mListViewConversations.addHeaderView(header);
        mChatAllHistoryAdapter = new ChatAllHistoryAdapter(getActivity(), this, null, null);
        mListViewConversations.setAdapter(mChatAllHistoryAdapter);
        mListViewConversations.setOnItemClickListener(this);
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the rows the adapter currently holds.
                mChatAllHistoryAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mGetEasemobUsersInfoAPI = new GetEasemobUsersInfoAPI(
                new BaseResponseListenerAdapter<List<EasemobUserInfo>>() {
                    @Override
                    public void onParsedResponseListener(List<EasemobUserInfo> result) {
                        super.onParsedResponseListener(result);
                        // A null result, such as a failed request, keeps the names already shown.
                        if (result != null) {
                            mEasemobUserInfos = inConversationOrder(result);
                            mChatAllHistoryAdapter.setEasemobUserInfos(mEasemobUserInfos);
                        }
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the tab is hidden, onHiddenChanged(false) does the refresh once it is shown, so
        // none is done here.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010: the login screen finished.
        if (requestCode == AccountLoginActivity.REQUEST_CODE_LOGIN && mChatAllHistoryAdapter != null) {
            refresh();
        }
    }

    /**
     * Reloads the conversations that hold messages, newest first, then asks for their names and
     * logos. A search text still typed is applied again.
     */
    private void refresh() {
        mConversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getMsgCount() > 0) {
                mConversations.add(conversation);
            }
        }
        // Newest last message first: with times 100 for lhs and 200 for rhs, Long.compare(200,
        // 100) is positive, so rhs is placed first.
        Collections.sort(mConversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        // The old names and logos belong to the old order.
        mEasemobUserInfos = new ArrayList<EasemobUserInfo>();
        mChatAllHistoryAdapter.setData(null);
        mChatAllHistoryAdapter.setData(mConversations);
        if (mEditTextSearch.length() > 0) {
            mChatAllHistoryAdapter.getFilter().filter(mEditTextSearch.getText().toString());
        }
        if (!mConversations.isEmpty()) {
            // The server answers chat ids without their "nbfy_" prefix.
            List<String> uids = new ArrayList<String>();
            for (EMConversation conversation : mConversations) {
                // For example "nbfy_42" becomes "42"; an id without the prefix is sent unchanged.
                uids.add(conversation.getUserName().replaceFirst("^nbfy_", ""));
            }
            UserInfo userInfo = ShareData.getInstance(getActivity()).getUserInfo();
            mGetEasemobUsersInfoAPI.setImUidsList(uids);
            // The token sent is the stored login time, or an empty string when nobody is logged
            // in.
            mGetEasemobUsersInfoAPI.setUserToken(userInfo != null ? userInfo.getLoginTime() : "");
            mGetEasemobUsersInfoAPI.post();
        }
    }

    /**
     * One info per conversation, in the conversations' order; a conversation the server did not
     * name keeps its chat id as its name.
     */
    private List<EasemobUserInfo> inConversationOrder(List<EasemobUserInfo> infos) {
        // The result always has exactly mConversations.size() entries, whatever the server
        // returned.
        List<EasemobUserInfo> ordered = new ArrayList<EasemobUserInfo>();
        for (EMConversation conversation : mConversations) {
            EasemobUserInfo found = null;
            for (EasemobUserInfo info : infos) {
                // The loop does not stop at the first match, so if the server lists a uid twice,
                // the later entry wins.
                if (conversation.getUserName().equals(info.getUid())) {
                    found = info;
                }
            }
            // For example, conversations [a, b] with infos only for b give [a placeholder named a,
            // b's info].
            if (found == null) {
                found = new EasemobUserInfo();
                found.setUid(conversation.getUserName());
                found.setNBUserName(conversation.getUserName());
            }
            ordered.add(found);
        }
        return ordered;
    }

    @Override
    public void onDelete(int index) {
        // getItem counts the header row.
        EMConversation conversation = (EMConversation) mChatAllHistoryAdapter.getItem(index + 1);
        // The conversation is removed in three places so that the chat store, mConversations and
        // the adapter stay in step.
        EMChatManager.getInstance().deleteConversation(conversation.getUserName());
        mConversations.remove(conversation);
        mChatAllHistoryAdapter.remove(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index 0 is the search header, which has no conversation behind it.
        if (position < mListViewConversations.getHeaderViewsCount()) {
            return;
        }
        // getItem takes the ListView position, header row included. The info is looked up by
        // chat id, since a filtered list no longer lines up with the infos.
        EMConversation conversation = (EMConversation) mChatAllHistoryAdapter.getItem(position);
        EasemobUserInfo info = null;
        // As in inConversationOrder, the last info with this uid wins. If none matches, info stays
        // null and the chat id is passed as the name.
        for (EasemobUserInfo each : mEasemobUserInfos) {
            if (conversation.getUserName().equals(each.getUid())) {
                info = each;
            }
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", conversation.getUserName());
        if (info != null) {
            intent.putExtra("userName", info.getNBUserName());
            intent.putExtra("key_nb_user_info", info);
        } else {
            intent.putExtra("userName", conversation.getUserName());
        }
        // The caller's own avatar is added only when a user is stored.
        UserInfo userInfo = ShareData.getInstance(getActivity()).getUserInfo();
        if (userInfo != null) {
            intent.putExtra("from_user_avatar", userInfo.getAvatar());
        }
        startActivity(intent);
    }
}
