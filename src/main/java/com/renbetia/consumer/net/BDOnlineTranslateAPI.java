package com.renbetia.consumer.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线翻译:百度翻译的接口,不经过本应用的服务器
 */
public class BDOnlineTranslateAPI extends BaseRequestAPI<String> {
	/**
	 * The translate service's absolute URL. A setting: the system property "renbetia.translate",
	 * by default the translate path of the server on this machine.
	 */
	public static final String KEY_TRANSLATE_URL = "renbetia.translate";

	private String mFromLanguageKey;
	private String mToLanguageKey;
	private String mTranslateContent;

	public BDOnlineTranslateAPI(BaseResponseListener<String> responseListener) {
		super(responseListener);
		this.mAPI_Url = System.getProperty(KEY_TRANSLATE_URL,
				BaseRenbeTiaNetClient.getBaseUrl() + "api/trans/vip/translate");
	}

	@Override
	protected void setRequestParams() {
		this.mRequestParams.put("q", this.mTranslateContent);
		this.mRequestParams.put("from", this.mFromLanguageKey);
		this.mRequestParams.put("to", this.mToLanguageKey);
	}

	public void get() {
		this.getDirect(mAPI_Url, this.mRequestParams);
	}

	public void post() {
		this.postDirect(mAPI_Url, this.mRequestParams);
	}

	/**
	 * The translated lines joined with "\n"; the service's error message when it reports one.
	 */
	@Override
	protected String parseResult(JSONObject response) throws Throwable {
		JSONArray results = response.optJSONArray("trans_result");
		if (results == null) {
			return response.optString("error_msg", null);
		}
		StringBuilder translated = new StringBuilder();
		for (int i = 0; i < results.length(); i++) {
			if (i > 0) {
				translated.append("\n");
			}
			translated.append(results.getJSONObject(i).optString("dst"));
		}
		return translated.toString();
	}

	public void setmFromLanguageKey(String mFromLanguageKey) {
		this.mFromLanguageKey = mFromLanguageKey;
	}

	public void setmToLanguageKey(String mToLanguageKey) {
		this.mToLanguageKey = mToLanguageKey;
	}

	public void setmTranslateContent(String mTranslateContent) {
		this.mTranslateContent = mTranslateContent;
	}
}
