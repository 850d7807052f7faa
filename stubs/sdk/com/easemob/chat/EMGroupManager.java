// Stand-in for the Easemob chat SDK's EMGroupManager, which no registry serves. The app creates and
// joins no chat group, so the logged-in account belongs to none: there is nothing to load, and no
// id names a group.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager sInstance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	public void loadAllGroups() {
	}

	public EMGroup getGroup(String groupId) {
		return null;
	}
}
