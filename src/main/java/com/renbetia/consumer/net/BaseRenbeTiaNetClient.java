package com.renbetia.consumer.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app. get/post take a path of NetConstant, relative to the server's
 * base URL; the Direct forms take an absolute URL and send it as it is.
 */
public class BaseRenbeTiaNetClient {
	/**
	 * Base URL of the server, with a trailing slash. A setting: the system property
	 * "renbetia.server", by default the server on this machine.
	 */
	public static final String KEY_BASE_URL = "renbetia.server";
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
	/**
	 * The app key, sent as "apptype" while it is needed (the same value the help pages carry).
	 */
	private static final String APP_TYPE = "YOUR_APP_TYPE";

	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * Each request gets a context of its own over the client's shared one: httpclient 4.5 keeps
		 * the request's connection there, and requests under way side by side would read each
		 * other's (failing with "Connection has been shut down").
		 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	private static boolean needAppKey = true;

	public static String getBaseUrl() {
		return System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
	}

	public static void setNeedAppKey(boolean need) {
		needAppKey = need;
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getBaseUrl() + url, withAppKey(params), responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getBaseUrl() + url, withAppKey(params), responseHandler);
	}

	public static void getDirect(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void postDirect(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	private static RequestParams withAppKey(RequestParams params) {
		if (params != null) {
			if (needAppKey) {
				params.put("apptype", APP_TYPE);
			} else {
				params.remove("apptype");
			}
		}
		return params;
	}
}
