package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.Hot;

import java.util.ArrayList;

/**
 * Base answer fields plus the hot items, each a Hot, under the name hotNews.
 */
public class HotResponse extends ApiResponse {
	private ArrayList<Hot> hotNews;

	public ArrayList<Hot> getHotNews() {
		return hotNews;
	}
}
