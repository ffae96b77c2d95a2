/*
 * Joins the string forms of array elements into one string, with the delimiter placed only between
 * neighbouring elements.
 */
package com.gallenex.ftpclient.util;

public class StringUtils {
	
	public static String join(Object[] msg, String delimiter) {
		StringBuffer sb = new StringBuffer();
		if(msg == null || msg.length == 0){
			return "";
		} else if (msg.length == 1){
			return msg[0].toString();
		}
		// Every element except the last is followed by the delimiter, so {a, b, c} with "," gives
		// "a,b,c".
		for (int i = 0; i < msg.length - 1; i++) {
			sb.append(msg[i].toString() + delimiter);
		}
		sb.append(msg[msg.length - 1].toString());
		return sb.toString();
	}
}
