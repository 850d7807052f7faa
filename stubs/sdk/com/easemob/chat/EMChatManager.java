// Stand-in for the Easemob chat SDK's EMChatManager, which no registry serves. It keeps, in this
// process's memory, one registry of chat accounts (name and password) and, for each account, its
// conversations and messages, and does that work for real; there is no chat server, so nothing
// answers from the far end of a conversation.
// Accounts: createAccountOnServer adds one (a name taken already fails with USER_ALREADY_EXISTS).
// The company's server creates the chat accounts of its members and shops (nbfy_<id>) on its own
// side, which this registry cannot see, so login of an account the registry does not know
// registers it with the password given; login of a known account checks the password.
// With no server to wait for, login, logout and sendMessage do their work and call back before they
// return, on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager sInstance = new EMChatManager();

	private final Map<String, String> mPasswords = new HashMap<String, String>();

	private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<String, Map<String, EMConversation>>();

	private final Map<String, String> mNicks = new HashMap<String, String>();

	private String mCurrentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return sInstance;
	}

	static boolean isLegalUserName(String username) {
		return username != null && username.matches("[A-Za-z0-9_.-]+");
	}

	synchronized void clear() {
		mPasswords.clear();
		mConversations.clear();
		mNicks.clear();
		mCurrentUser = null;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!isLegalUserName(username)) {
			throw new EaseMobException(EMError.ILLEGAL_USER_NAME, "illegal user name: " + username);
		}
		if (mPasswords.containsKey(username)) {
			throw new EaseMobException(EMError.USER_ALREADY_EXISTS, "user already exists: " + username);
		}
		mPasswords.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean valid;
		synchronized (this) {
			valid = isLegalUserName(username) && password != null && password.length() > 0
					&& (!mPasswords.containsKey(username) || mPasswords.get(username).equals(password));
			if (valid) {
				mPasswords.put(username, password);
				mCurrentUser = username;
			}
		}
		if (valid) {
			callback.onSuccess();
		} else {
			callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		synchronized (this) {
			mCurrentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/** The conversations are kept in memory all along, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (mCurrentUser == null) {
			return false;
		}
		mNicks.put(mCurrentUser, nick);
		return true;
	}

	/** The logged-in account's conversations by the other account's name; none when logged out. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		if (mCurrentUser != null && mConversations.containsKey(mCurrentUser)) {
			conversations.putAll(mConversations.get(mCurrentUser));
		}
		return conversations;
	}

	/** The logged-in account's conversation with username, begun (empty) if there is none yet. */
	public synchronized EMConversation getConversation(String username) {
		if (mCurrentUser == null) {
			return new EMConversation(username);
		}
		Map<String, EMConversation> conversations = mConversations.get(mCurrentUser);
		if (conversations == null) {
			conversations = new HashMap<String, EMConversation>();
			mConversations.put(mCurrentUser, conversations);
		}
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteConversation(String username) {
		Map<String, EMConversation> conversations = mConversations.get(mCurrentUser);
		return conversations != null && conversations.remove(username) != null;
	}

	/** Adds the message to the conversation with its receipt; fails when nobody is logged in. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent;
		synchronized (this) {
			sent = mCurrentUser != null;
			if (sent) {
				message.setFrom(mCurrentUser);
				message.setMsgTime(System.currentTimeMillis());
				getConversation(message.getTo()).addMessage(message);
			}
		}
		message.status = sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		if (callback == null) {
			return;
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(EMError.NOT_LOGGED_IN, "not logged in");
		}
	}
}
