package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;

/**
 * Adds no fields; only the inherited result, code and description come back.
 */
public class SubViewResponse extends ApiResponse {
}
