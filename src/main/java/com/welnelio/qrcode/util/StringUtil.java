/*
 * Parses newline-separated "key:value" lines into a YellowPage. The keys id, adr, name, tel, url,
 * poi-x, poi-y and feedback are matched regardless of case, and each value is stored trimmed.
 * Empty lines and lines without a colon are skipped, unknown keys are ignored, and a repeated key
 * overwrites the earlier value.
 */
package com.welnelio.qrcode.util;

import android.util.Log;

public class StringUtil {
	public static YellowPage parseContent(String content) {
		YellowPage yp = new YellowPage();
		String[] items = content.split("\n");
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item != null && !"".equals(item)) {
				int pos = item.indexOf(":");
				// A line without ':' has no key and is skipped.
				if (pos == -1) {
					continue;
				}
				String key = item.substring(0, pos);
				String value = "";
				try {
					// A value ends at the first ';' in the line, so "tel: 555;ext" stores "555".
					// If that ';' comes before the colon, substring throws and the value stays
					// empty.
					if(item.indexOf(";")!=-1){
					    value = item.substring(pos + 1, item.indexOf(";"));						
					}else{
						value = item.substring(pos + 1);
					}
				} catch (Exception e) {
				}
				
				if ("id".equalsIgnoreCase(key)) {
					yp.setId(value.trim());
				}else if ("adr".equalsIgnoreCase(key)) {
					yp.setAddress(value.trim());
				}
				else if ("name".equalsIgnoreCase(key)) {
					yp.setName(value.trim());
				}
				else if ("tel".equalsIgnoreCase(key)) {
					yp.setTel(value.trim());
				}
				else if ("url".equalsIgnoreCase(key)) {
					yp.setUrl(value.trim());
				}else if ("poi-x".equalsIgnoreCase(key)) {
					yp.setPoix(value.trim());
				}else if ("poi-y".equalsIgnoreCase(key)) {
					yp.setPoiy(value.trim());
				}else if ("feedback".equalsIgnoreCase(key)) {
					yp.setFeedback(value.trim());
				}				
			}
		}
		Log.i("", yp.getId()+yp.getAddress()+yp.getFeedback()+yp.getName()+yp.getPoix()+yp.getPoiy()+yp.getTel()+yp.getUrl());
		return yp;
	}
	public static void main(String[] args) {
	    
	    System.out.println("122");
	}
}
