/*
 * Static string helpers: reading query parameters from a URL, checking for ASCII letters and
 * digits, and joining a list with a separator. None of them keeps state.
 */
package edu.lanmerex.uniteapp.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {
	private StringUtils() {

	}

	/**
	 * Splits the text after the first "?" on "&" and each pair on "=", so "x?a=1&b=2" gives {a=1,
	 * b=2}. A repeated key keeps its last value, and a URL without "?" returns null.
	 */
	public static Map<String, String> getParamsFromUrl(String url) {
		if (!url.contains("?")) {
			return null;
		}
		String query = url.substring(url.indexOf("?") + 1);
		Map<String, String> map = new HashMap<String, String>();
		if (query.contains("&")) {
			String[] params = query.split("&");
			for (int i = 0; i < params.length; i++) {
				String[] p = params[i].split("=");
				map.put(p[0], p[1]);
			}
		} else {
			String[] p = query.split("=");
			map.put(p[0], p[1]);
		}
		return map;
	}

	/**
	 * 是否只由数字和字母组成
	 */
	public static boolean isLetterDigit(String s) {
		String regex = "^[a-z0-9A-Z]+$";
		return s.matches(regex);
	}

	/**
	 * 是否是数字和字母组合
	 */
	public static boolean isNumAndLetter(String str) {
		// "".endsWith(str) holds only for an empty str, so null and "" are both rejected.
		if (str == null || "".endsWith(str)) {
			return false;
		}
		int length = str.length();
		int countNumber = 0;
		char c;
		for (int i = 0; i < length; i++) {
			c = str.charAt(i);
			if (c >= 48 && c <= 57) {
				countNumber++;
			} else if ((c >= 97 && c <= 122) || (c >= 65 && c <= 90)) {
			} else
				return false;
		}
		// At least one digit and one letter are required: "abc" and "123" fail, "a1" passes.
		if (countNumber == 0 || countNumber == length)
			return false;
		return true;
	}

	public static String list2StringWithSeparator(List<String> listStr,
			String separator) {
		if (listStr == null) {
			return null;
		}
		if (separator == null) {
			separator = "";
		}

		StringBuilder sb = new StringBuilder();
		int len = listStr.size();
		String str = "";
		for (int i = 0; i < len; i++) {
			sb.append(listStr.get(i));
			sb.append(separator);
		}
		str = sb.toString();
		// 去掉末尾多余的分隔符
		if (!TextUtils.isEmpty(separator) && len > 0) {
			str = str.substring(0, str.length() - separator.length());
		}
		return str;
	}
	
	/** 
	 * 根据名字获取参数 
	 *  
	 * @param name 
	 */  
	public static String getValueByName(String url, String name)   
	{  
	    String result = "";  
	  
	    // 包含参数名  
	    if (url.contains(name))  
	    {  
	        // The name need only occur somewhere in the URL; if no pair starts with name=, the
	        // result stays empty. Without "?", indexOf gives -1 and the whole URL is split.
	        String query = url.substring(url.indexOf("?") + 1);  
	        String[] keyValues = query.split("&");  
	  
	        for (int i = 0, len = keyValues.length; i < len; ++i)  
	        {  
	            // The first pair whose key is the name is used, with its "name=" prefix removed.
	            if (keyValues[i].startsWith(name + "="))  
	            {  
	                result = keyValues[i].substring(name.length() + 1);  
	                break;  
	            }  
	        }  
	    }  
	    // 不包含参数名，取最后一段路径  
	    else  
	    {  
	        int index = url.lastIndexOf("/");  
	        result = url.substring(index + 1);  
	    }
	  		
		try {
			result = URLDecoder.decode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    return result;  
	}  
}
