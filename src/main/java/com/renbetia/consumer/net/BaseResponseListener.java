package com.renbetia.consumer.net;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Callbacks for one request. Result may be null when parsing gave nothing.
 */
public interface BaseResponseListener<Result> {

	public void onStart();

	public void onProgress(long bytesWritten, long totalSize);

	/**
	 * Receives the parsed value; a failed parse goes to onFailure instead.
	 */
	public void onParsedResponseListener(Result result);

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse);

	public void onFinish();

}
