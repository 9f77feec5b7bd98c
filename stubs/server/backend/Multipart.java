// Part of the stand-in backend (see Backend.java): reads a multipart/form-data body. Text fields become
// parameters; a file field becomes a parameter holding the file's bytes, one ISO-8859-1 character each.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
	static void parse(byte[] body, String contentType, Map<String, String> params) {
		String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4).replaceFirst("\r\n$", "");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				params.put(name.group(1), value);
			} else {
				params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
