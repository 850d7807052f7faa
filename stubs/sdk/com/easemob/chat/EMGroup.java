// Stand-in for the Easemob chat SDK's EMGroup, which no registry serves: a chat group and its name.
package com.easemob.chat;

public class EMGroup {

	private final String mGroupName;

	EMGroup(String groupName) {
		mGroupName = groupName;
	}

	public String getGroupName() {
		return mGroupName;
	}
}
