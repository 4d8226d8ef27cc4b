/*
 * Strips every character that is not a letter, digit or underscore from a string, optionally
 * appending a suffix, and returns null for null input.
 */
package com.daltelix.fitness.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * By default \w matches only ASCII letters, digits and underscore, so Chinese characters are
	 * removed too.
	 */
	public static final String regularEx = "[^\\w]";


	/**
	 * 把url中的不合法字符替换成空字符
	 */
	public static String replace(String originUrl){
		if(originUrl==null)
			return null;
		Pattern p = Pattern.compile(regularEx);
		Matcher m = p.matcher(originUrl);
		return m.replaceAll("");
	}
	
	

	/**
	 * 把url中的不合法字符替换成空字符,并替换加上.jpg
	 */
	public static String replaceWithTail(String originUrl){
		if(originUrl==null)
			return null;
		Pattern p = Pattern.compile(regularEx);
		Matcher m = p.matcher(originUrl);
		return m.replaceAll("")+".jpg";
	}



    /**
     * Same as replaceWithTail but with a caller-chosen suffix; a null tail appends the text null.
     */
    public static String replace(String originUrl, String tail){
        if(originUrl==null)
            return null;
        Pattern p = Pattern.compile(regularEx);
        Matcher m = p.matcher(originUrl);
        return m.replaceAll("")+tail;
    }
}
