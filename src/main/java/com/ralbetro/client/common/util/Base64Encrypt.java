package com.ralbetro.client.common.util;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * Silences warnings for the JDK-internal sun.misc encoder and decoder.
 */
@SuppressWarnings("restriction")
public class Base64Encrypt {
	/**
	 * 将string转换为base64码
	 */
	public static String getBASE64(String s) {
		if (s == null)
			return null;
		// getBytes() uses the platform default charset, so non-ASCII text can encode differently
		// on different platforms.
		return (new BASE64Encoder()).encode(s.getBytes());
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
		return	 (new BASE64Encoder()).encode(s);
	}
	/**
	 * 将String进行base64解码,并转换为byte[]
	 * @return
	 */
	public static byte[]  getByteArrFromBase64(String s) throws Exception{
		if(s==null){
			return null;
		}
		BASE64Decoder decoder=new BASE64Decoder();
		return decoder.decodeBuffer(s);
	    
	}

}
