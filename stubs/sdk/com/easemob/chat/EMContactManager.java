// Stand-in for the Easemob chat SDK's EMContactManager, which no registry serves: adds a chat
// account to the logged-in account's contacts, kept in memory. No far end answers the request.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

	private static final EMContactManager sInstance = new EMContactManager();

	private final Map<String, Set<String>> mContacts = new HashMap<String, Set<String>>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return sInstance;
	}

	synchronized void clear() {
		mContacts.clear();
	}

	public synchronized void addContact(String username, String reason) throws EaseMobException {
		String currentUser = EMChatManager.getInstance().getCurrentUser();
		if (currentUser == null) {
			throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
		}
		if (!EMChatManager.isLegalUserName(username)) {
			throw new EaseMobException(EMError.ILLEGAL_USER_NAME, "illegal user name");
		}
		Set<String> contacts = mContacts.get(currentUser);
		if (contacts == null) {
			contacts = new HashSet<String>();
			mContacts.put(currentUser, contacts);
		}
		contacts.add(username);
	}
}
