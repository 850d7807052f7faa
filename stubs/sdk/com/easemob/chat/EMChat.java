// Stand-in for the Easemob chat SDK's EMChat, which no registry serves. The stand-in keeps
// everything (accounts, logins, contacts, conversations, messages) in this process's memory, so
// init, called once when the application starts, begins with an empty store, as a new process does.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat sInstance = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().clear();
		EMContactManager.getInstance().clear();
	}
}
