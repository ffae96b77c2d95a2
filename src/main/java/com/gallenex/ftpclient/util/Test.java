/*
 * Checks what String.startsWith does with a null prefix; the standard library throws
 * NullPointerException for it.
 */
package com.gallenex.ftpclient.util;

public class Test {
	
	public static void main(String[] args) {
		String s = "sdfsfsdf";
		
		System.out.println(s.startsWith(null));

	}
}
