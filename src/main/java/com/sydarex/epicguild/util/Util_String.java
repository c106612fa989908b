/*
 * Static string helpers; compareVersion splits both versions on dots and subtracts their leading
 * numbers segment by segment, returning the first difference that is not zero.
 */
package com.sydarex.epicguild.util;

public abstract class Util_String {

	/**
	 * 比较两个版本号（如 1.7.3-b131），逐段比较其中的数字
	 * @return a比b新时大于0，相同时为0，a比b旧时小于0
	 */
	public static int compareVersion(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int diff = leadingNumber(as, i) - leadingNumber(bs, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int leadingNumber(String[] parts, int i) {
		// A missing segment, or one with no leading digits, counts as 0, so 1.4 equals 1.4.0 and
		// 3-b131 reads as 3; a digit run too large for an int makes parseInt throw.
		String digits = i < parts.length ? parts[i].replaceAll("^([0-9]*).*$", "$1") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
