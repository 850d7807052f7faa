/*
 * Base for one request type: a subclass fills mRequestParams in setRequestParams and turns the
 * JSON reply into a Result in parseResult. A caller sends it through get, getDirect, post or
 * postDirect, each of which first calls setRequestParams and then hands the params to the matching
 * BaseRenbeTiaNetClient method. Each of the four wraps the reply in a JsonHttpResponseHandler that
 * relays onStart, onProgress, onFailure and onFinish to the optional listener unchanged. On
 * success it parses the reply, stores it in mResult and passes it to onParsedResponseListener,
 * while a parse that throws reaches the listener as onFailure instead. The params object and
 * mResult stay on the instance across calls.
 */
package com.renbetia.consumer.net;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Result is the type parseResult produces; the subclasses here use Boolean, a list of model
 * objects or a map of reply keys.
 */
public abstract class BaseRequestAPI<Result> {
	/**
	 * Created once per instance and reused by every request it sends; setRequestParams adds to
	 * this same object on each call rather than to a fresh one.
	 */
	protected RequestParams mRequestParams = new RequestParams();
	/**
	 * Set by each subclass constructor; the subclasses' no-argument get and post pass it as the
	 * url.
	 */
	protected String mAPI_Url = "";
	/**
	 * Holds the last parsed result. A failed parse leaves the previous value (null before any
	 * success) and is delivered as a failure.
	 */
	protected Result mResult;
	/**
	 * May be null, as with the no-argument constructor; every relayed callback checks it first.
	 */
	protected BaseResponseListener<Result> mResponseListener;

	public BaseRequestAPI() {
	}

	public BaseRequestAPI(BaseResponseListener<Result> responseListener) {
		this.mResponseListener = responseListener;
	}

	/**
	 * 配置请求参数
	 */
	protected abstract void setRequestParams();

	/**
	 * setRequestParams runs before the handler is built so the params are complete when the client
	 * sends them; the subclasses pass mRequestParams itself as params, so what setRequestParams
	 * writes is what goes out.
	 */
	public void get(String url, RequestParams params) {
		this.setRequestParams();
		// Only the JSONObject forms of onSuccess and onFailure are overridden here; every override
		// calls super first, keeping the library's own handling, then relays to the listener.
		BaseRenbeTiaNetClient.get(url, params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onStart() {
				super.onStart();
				if (mResponseListener != null) {
					mResponseListener.onStart();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if (mResponseListener != null) {
					mResponseListener.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A Throwable from parseResult goes to the listener as a failure, with the reply.
				try {
					mResult = parseResult(response);
				} catch (Throwable e) {
					e.printStackTrace();
					if (mResponseListener != null) {
						mResponseListener.onFailure(statusCode, headers, e, response);
					}
					// Returning here keeps a failed parse from also reaching
					// onParsedResponseListener, so each reply yields either a parsed result or a
					// failure, never both.
					return;
				}
				if (mResponseListener != null) {
					// A null returned by parseResult is passed on as a success, not a failure.
					mResponseListener.onParsedResponseListener(mResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (mResponseListener != null) {
					mResponseListener.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mResponseListener != null) {
					mResponseListener.onFinish();
				}
			}
		});
	}

	/**
	 * Same handler and relay as get; only the client method it goes through differs.
	 */
	public void getDirect(String url, RequestParams params) {
		this.setRequestParams();
		BaseRenbeTiaNetClient.getDirect(url, params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onStart() {
				super.onStart();
				if (mResponseListener != null) {
					mResponseListener.onStart();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if (mResponseListener != null) {
					mResponseListener.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					mResult = parseResult(response);
				} catch (Throwable e) {
					e.printStackTrace();
					if (mResponseListener != null) {
						mResponseListener.onFailure(statusCode, headers, e, response);
					}
					return;
				}
				if (mResponseListener != null) {
					mResponseListener.onParsedResponseListener(mResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (mResponseListener != null) {
					mResponseListener.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mResponseListener != null) {
					mResponseListener.onFinish();
				}
			}
		});
	}

	/**
	 * Same flow as get, sent through BaseRenbeTiaNetClient.post.
	 */
	public void post(String url, RequestParams params) {
		this.setRequestParams();
		BaseRenbeTiaNetClient.post(url, params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onStart() {
				super.onStart();
				if (mResponseListener != null) {
					mResponseListener.onStart();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if (mResponseListener != null) {
					mResponseListener.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					mResult = parseResult(response);
				} catch (Throwable e) {
					e.printStackTrace();
					if (mResponseListener != null) {
						mResponseListener.onFailure(statusCode, headers, e, response);
					}
					return;
				}
				if (mResponseListener != null) {
					mResponseListener.onParsedResponseListener(mResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (mResponseListener != null) {
					mResponseListener.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mResponseListener != null) {
					mResponseListener.onFinish();
				}
			}
		});
	}

	/**
	 * Same flow as get, sent through BaseRenbeTiaNetClient.postDirect.
	 */
	public void postDirect(String url, RequestParams params) {
		this.setRequestParams();
		BaseRenbeTiaNetClient.postDirect(url, params, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onStart() {
				super.onStart();
				if (mResponseListener != null) {
					mResponseListener.onStart();
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				if (mResponseListener != null) {
					mResponseListener.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					mResult = parseResult(response);
				} catch (Throwable e) {
					e.printStackTrace();
					if (mResponseListener != null) {
						mResponseListener.onFailure(statusCode, headers, e, response);
					}
					return;
				}
				if (mResponseListener != null) {
					mResponseListener.onParsedResponseListener(mResult);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (mResponseListener != null) {
					mResponseListener.onFailure(statusCode, headers, throwable, errorResponse);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (mResponseListener != null) {
					mResponseListener.onFinish();
				}
			}
		});
	}

	/**
	 * May throw or return null. The caller catches everything and passes the exception to the
	 * listener's onFailure.
	 */
	protected abstract Result parseResult(JSONObject response) throws Throwable;

	/**
	 * Every top-level key of a reply as text, "status" and "info" among them; null for no reply.
	 */
	protected static HashMap<String, Object> parseAllKeys(JSONObject response) {
		// A null reply gives null rather than an empty map, so callers can tell no reply from an
		// empty one.
		if (response == null) {
			return null;
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> keys = response.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns every value into text, so a numeric status 1 is stored as "1" and a
			// nested object as its JSON text.
			result.put(key, response.optString(key));
		}
		return result;
	}
}
