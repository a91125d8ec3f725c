/*
 * Validates strings with regular expressions compiled on each call; matches() requires the whole
 * string to fit the pattern. The digit, letter and alphanumeric checks use *, so they accept the
 * empty string.
 */
package com.meldelin.creative.library.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionUtil {
	/**
	 * 验证字符串长度是否不小于指定长度
	 * 
	 * @return 不小于返回true，否则返回false
	 */
	public static boolean checkStringAboveLength(String str, int len) {
		// Example: len 6 builds "^.{6,}$". Because "." skips line terminators, text containing a
		// newline fails.
		String regEx = "^.{" + len + ",}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean r = m.matches();
		return r;
	}

	/**
	 * 验证字符串是否为数字
	 * 
	 * @return 是数字返回true，否则返回false
	 */
	public static boolean checkStringJustDigit(String str) {
		String regEx = "^[0-9]*$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean r = m.matches();
		return r;
	}

	/**
	 * 验证字符串是否为字母
	 * 
	 * @return 是字母返回true，否则返回false
	 */
	public static boolean checkStringJustLetter(String str) {
		String regEx = "^[A-Za-z]*$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean r = m.matches();
		return r;
	}

	/**
	 * 验证字符串是否都由字母与数字组成
	 * 
	 * @return 是则返回true，否则返回false
	 */
	public static boolean checkStringJustDigitAndLetter(String str) {
		String regEx = "^[A-Za-z0-9]*$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean r = m.matches();
		return r;
	}

	/**
	 * 验证字符串是否同时含有字母与数字
	 * 
	 * @return 是则返回true，否则返回false
	 */
	public static boolean checkStringContainDigitAndLetter(String str) {
		// Matches a letter followed later by a digit, or a digit followed later by a letter, so
		// "a1" and "1a" pass while "abc" and "123" fail.
		String regEx = "^([A-Za-z0-9]*[A-Za-z]+[0-9]+[A-Za-z0-9]*)|([A-Za-z0-9]*[0-9]+[A-Za-z]+[A-Za-z0-9]*)$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		boolean r = m.matches();
		return r;
	}
	
	/**
	 *验证是否email
	 *@return是则返回true,否则返回false
	 */
	public static boolean checkStringisEmail(String strEmail){
		// \w also covers underscore and digits, so "a_b.c@d-e.com" matches. The domain needs at
		// least one dot.
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; 
        Pattern p = Pattern.compile(strPattern); 
        Matcher m = p.matcher(strEmail); 
        return m.matches(); 
	}
}
