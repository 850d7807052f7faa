// Stand-in for the Easemob chat SDK's TextMessageBody, which no registry serves: a text message's
// content.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
