// Stand-in for the Easemob chat SDK's EaseMobException, which no registry serves: a failed chat
// call with one of the codes in com.easemob.EMError.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private final int mErrorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
