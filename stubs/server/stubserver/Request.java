package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the company's HTTP server: one request, with the parameters of its
 * query string and of its body (form-urlencoded or multipart/form-data) in the order they came.
 */
final class Request {
	private static final Pattern INDEXED = Pattern.compile("(.+)\\[\\d*\\]");
	private static final Pattern FIELD_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	final String method;
	final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<>();
	/** Names of the files of a multipart body, by field name (files_url0, files_url1, ...). */
	final Map<String, String> files = new LinkedHashMap<>();

	Request(String method, String path, String rawQuery, String contentType, byte[] body) {
		this.method = method;
		this.path = path;
		parseForm(rawQuery);
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
			if (boundary.find()) {
				parseMultipart(new String(body, StandardCharsets.ISO_8859_1), boundary.group(1));
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The last value sent under this name, or "" when none was sent. */
	String get(String name) {
		List<String> values = params.get(name);
		return values == null ? "" : values.get(values.size() - 1);
	}

	/** The first non-empty value among these names, or "". */
	String first(String... names) {
		for (String name : names) {
			if (!get(name).isEmpty()) {
				return get(name);
			}
		}
		return "";
	}

	/** Every value of a list parameter: name=a&name=b, name[]=a and name[0]=a&name[1]=b. */
	List<String> all(String name) {
		List<String> result = new ArrayList<>();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			Matcher indexed = INDEXED.matcher(entry.getKey());
			if (entry.getKey().equals(name) || indexed.matches() && indexed.group(1).equals(name)) {
				result.addAll(entry.getValue());
			}
		}
		return result;
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	private void parseForm(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	/** The body is read as ISO-8859-1 (one char a byte); names and values are then decoded as UTF-8. */
	private void parseMultipart(String body, String boundary) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = FIELD_NAME.matcher(headers);
			Matcher file = FILE_NAME.matcher(headers);
			if (!name.find()) {
				continue;
			}
			if (file.find()) {
				files.put(utf8(name.group(1)), utf8(file.group(1)));
			} else {
				add(utf8(name.group(1)), utf8(content));
			}
		}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
