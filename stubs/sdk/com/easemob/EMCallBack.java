// Stand-in for the Easemob chat SDK's EMCallBack, which no registry serves: the outcome of an
// asynchronous chat call (login, logout, sending a message).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
