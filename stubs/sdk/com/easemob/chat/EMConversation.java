// Stand-in for the Easemob chat SDK's EMConversation, which no registry serves: the messages of
// the logged-in account with one other chat account, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String mUserName;

	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		mUserName = userName;
	}

	public String getUserName() {
		return mUserName;
	}

	public synchronized int getMsgCount() {
		return mMessages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	synchronized void addMessage(EMMessage message) {
		mMessages.add(message);
	}
}
