package com.renbetia.consumer;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;
import com.easemob.nbang.domain.RobotUser;
import com.easemob.nbang.domain.User;

import java.util.Collections;
import java.util.Map;

/**
 * The app's chat helper; UnboundedApplication makes the one instance.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private Map<String, User> mContactList;

	/**
	 * Keeps the chat contacts in memory, by chat account.
	 */
	public void setContactList(Map<String, User> contactList) {
		mContactList = contactList;
	}

	/**
	 * The robot chat accounts, by name. The server names no robot, so there are none.
	 */
	public Map<String, RobotUser> getRobotList() {
		return Collections.emptyMap();
	}

	/**
	 * Whether the message is a robot's menu: sent by a robot, it carries the menu's title in the
	 * attribute "menu".
	 */
	public boolean isRobotMenuMessage(EMMessage message) {
		return getRobotList().containsKey(message.getFrom())
				&& message.getStringAttribute("menu", null) != null;
	}

	/**
	 * The text a list shows for a robot's menu: its title.
	 */
	public String getRobotMenuMessageDigest(EMMessage message) {
		return message.getStringAttribute("menu", "");
	}
}
