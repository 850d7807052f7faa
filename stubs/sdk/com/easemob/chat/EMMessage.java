// Stand-in for the Easemob chat SDK's EMMessage, which no registry serves: one message of a
// single chat, with its type, direction, sending status, body, time and attributes. The stand-in
// has no far end, so every message is one the logged-in account sends (Direct.SEND).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public Direct direct;

	public Status status = Status.CREATE;

	private final Type mType;

	private String mFrom;

	private String mTo;

	private MessageBody mBody;

	private long mMsgTime;

	private final Map<String, Object> mAttributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		mType = type;
		this.direct = direct;
		mMsgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public Type getType() {
		return mType;
	}

	public String getFrom() {
		return mFrom;
	}

	void setFrom(String from) {
		mFrom = from;
	}

	public String getTo() {
		return mTo;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	void setMsgTime(long msgTime) {
		mMsgTime = msgTime;
	}

	public void setAttribute(String name, boolean value) {
		mAttributes.put(name, value);
	}

	public void setAttribute(String name, String value) {
		mAttributes.put(name, value);
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = mAttributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = mAttributes.get(name);
		return value instanceof String ? (String) value : defaultValue;
	}
}
