package net.zenderen.components.files;

/**
 * Matches names against wildcard patterns such as "*.zip/*.jar": alternatives split by '/', '*'
 * for any run of characters, '?' for one character, letters in either case.
 */
public class GlobMatcher {

	private GlobMatcher() {
	}

	/**
	 * A null or empty pattern matches every name.
	 * @return true if the name matches one of the pattern's alternatives
	 */
	public static boolean matches(String pattern, String name) {
		if (pattern == null || pattern.length() == 0) {
			return true;
		}
		int start = 0;
		while (true) {
			int end = pattern.indexOf('/', start);
			if (end < 0) {
				return matches(pattern, start, pattern.length(), name);
			}
			if (matches(pattern, start, end, name)) {
				return true;
			}
			start = end + 1;
		}
	}

	/**
	 * @return true if the text holds a '*' or a '?'
	 */
	public static boolean isGlob(String text) {
		return text != null && (text.indexOf('*') >= 0 || text.indexOf('?') >= 0);
	}

	/**
	 * Matches one alternative, pattern[start, end). After a mismatch the last '*' takes one more
	 * character and the match goes on from there.
	 */
	private static boolean matches(String pattern, int start, int end, String name) {
		int p = start;
		int n = 0;
		int star = -1;
		int starName = 0;
		while (n < name.length()) {
			if (p < end && pattern.charAt(p) == '*') {
				star = p++;
				starName = n;
			} else if (p < end && (pattern.charAt(p) == '?' || sameLetter(pattern.charAt(p), name.charAt(n)))) {
				p++;
				n++;
			} else if (star >= 0) {
				p = star + 1;
				n = ++starName;
			} else {
				return false;
			}
		}
		while (p < end && pattern.charAt(p) == '*') {
			p++;
		}
		return p == end;
	}

	private static boolean sameLetter(char a, char b) {
		return a == b || Character.toLowerCase(a) == Character.toLowerCase(b)
			|| Character.toUpperCase(a) == Character.toUpperCase(b);
	}
}
