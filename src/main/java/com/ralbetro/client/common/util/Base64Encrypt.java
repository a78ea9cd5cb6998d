package com.ralbetro.client.common.util;

import java.util.Base64;

/**
 * Base64 through java.util.Base64's MIME coder, in lines of 76 characters.
 */
public class Base64Encrypt {
	/**
	 * 将string转换为base64码
	 */
	public static String getBASE64(String s) {
		if (s == null)
			return null;
		// getBytes() uses the platform default charset, so non-ASCII text can encode differently
		// on different platforms.
		return Base64.getMimeEncoder().encodeToString(s.getBytes());
	}

	/**
	 * 将byte[]转换为base64码
	 * @param s
	 * @return
	 */
	public static String  getBASE64_byte(byte[] s){
		if(s==null){
			return null;
		}
		return	 Base64.getMimeEncoder().encodeToString(s);
	}
	/**
	 * 将String进行base64解码,并转换为byte[]
	 * @return
	 */
	public static byte[]  getByteArrFromBase64(String s) throws Exception{
		if(s==null){
			return null;
		}
		return Base64.getMimeDecoder().decode(s);
	    
	}

}
