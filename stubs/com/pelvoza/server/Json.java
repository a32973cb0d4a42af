// Stands in for the app's own server, which cannot be had: the tiny JSON reader and writer of
// BackendServer (plain JDK, so the server runs the same from a Robolectric test and from main).
package com.pelvoza.server;

import java.util.*;

/** Reads JSON into Map/List/String/Long/Double/Boolean/null and writes those back. */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Parses text; malformed input throws a RuntimeException. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
		return v;
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> map = new LinkedHashMap<>();
			if (!eat('}')) {
				do {
					ws();
					String key = string();
					expect(':');
					map.put(key, value());
				} while (eat(','));
				expect('}');
			}
			return map;
		}
		if (c == '[') {
			i++;
			List<Object> list = new ArrayList<>();
			if (!eat(']')) {
				do {
					list.add(value());
				} while (eat(','));
				expect(']');
			}
			return list;
		}
		if (c == '"') return string();
		for (Object word : new Object[] { true, false, null }) {
			if (s.startsWith(String.valueOf(word), i)) {
				i += String.valueOf(word).length();
				return word;
			}
		}
		int start = i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
		String n = s.substring(start, i);
		if (n.isEmpty()) throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
		return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(i++);
			if (e == 'u') {
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
			} else {
				int k = "bfnrt".indexOf(e);
				b.append(k < 0 ? e : "\b\f\n\r\t".charAt(k));
			}
		}
		return b.toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
	}

	private boolean eat(char c) {
		ws();
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!eat(c)) throw new IllegalArgumentException("expected '" + c + "' at " + i);
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (Object o : (List<?>) v) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				write(o, b);
			}
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		} else {
			b.append(v); // Number, Boolean or null
		}
	}
}
