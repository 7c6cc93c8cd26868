/*
 * Builds random upper-case hexadecimal identifiers from Math.random scaled to Long.MAX_VALUE: a
 * transaction id is one such number, and a content id is "cid:" followed by two of them
 * concatenated.
 */
package com.dorvovex.mb.tpi.utils;

public class IdGenerator {
	
	public static String generateContentId() {
		StringBuffer sb =new StringBuffer();
		sb.append("cid:");
		// Hex output has no leading zeros, so each part has up to 16 digits but can be shorter.
		sb.append(Long.toHexString( (long) (Math.random() * Long.MAX_VALUE)).toUpperCase());
		sb.append(Long.toHexString( (long) (Math.random() * Long.MAX_VALUE)).toUpperCase());
		return sb.toString();
	}

	public static String generateTransactionId() {
		StringBuffer sb = new StringBuffer();
		sb.append(Long.toHexString( (long) (Math.random() * Long.MAX_VALUE)).toUpperCase());
		return sb.toString();
	}

}
