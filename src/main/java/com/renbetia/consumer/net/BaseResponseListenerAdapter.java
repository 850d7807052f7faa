package com.renbetia.consumer.net;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * BaseResponseListener with every callback empty, so a listener overrides only what it uses.
 */
public class BaseResponseListenerAdapter<Result> implements BaseResponseListener<Result> {

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
	}

	@Override
	public void onParsedResponseListener(Result result) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	}

	@Override
	public void onFinish() {
	}

}
