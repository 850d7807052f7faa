package stubserver;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the company's HTTP server: one reply (HTTP code and JSON object), and
 * the JSON helpers of the handlers. Envelope replies carry "status" "1"/"0" and "info", with every
 * scalar turned into a string as the app's parsers need.
 */
final class Reply {
	/** A business error: answered as {"status":"0","info":message} with this HTTP code. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	final int code;
	final JSONObject body;

	private Reply(int code, JSONObject body) {
		this.code = code;
		this.body = body;
	}

	static Reply ok(Object info) {
		return new Reply(200, obj("status", "1", "info", strings(info)));
	}

	/** A success reply whose payload is not under "info" (the nearby list's "results"). */
	static Reply okWith(String key, Object payload) {
		return new Reply(200, obj("status", "1", key, strings(payload)));
	}

	static Reply fail(int code, String message) {
		return new Reply(code, obj("status", "0", "info", message));
	}

	/** A reply in another service's own shape, sent as it is. */
	static Reply raw(JSONObject body) {
		return new Reply(200, body);
	}

	/** Ends a handler with {"status":"0","info":message}. */
	static Fail error(String message) {
		return new Fail(200, message);
	}

	/** Captcha errors go out as 400 + JSON: only then do the captcha screens show them. */
	static Fail captchaError(String message) {
		return new Fail(400, message);
	}

	static JSONObject obj(Object... keysAndValues) {
		return set(new JSONObject(), keysAndValues);
	}

	/** Puts key/value pairs; a null value becomes "", a collection a JSON array. */
	static JSONObject set(JSONObject object, Object... keysAndValues) {
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				Object value = keysAndValues[i + 1];
				object.put((String) keysAndValues[i], value == null ? "" : value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return object;
	}

	static JSONArray arr(List<?> items) {
		return new JSONArray(items);
	}

	/** A deep copy in which numbers, booleans and nulls have become strings. */
	static Object strings(Object value) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			JSONObject copy = new JSONObject();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				set(copy, key, strings(object.opt(key)));
			}
			return copy;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JSONArray copy = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				copy.put(strings(array.opt(i)));
			}
			return copy;
		}
		if (value instanceof Collection) {
			return strings(new JSONArray((Collection<?>) value));
		}
		return value == null || value == JSONObject.NULL ? "" : value instanceof String ? value : String.valueOf(value);
	}
}
