package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;

/**
 * Only the base fields, so success is read through isSuccess alone.
 */
public class PushResponse extends ApiResponse {
}
