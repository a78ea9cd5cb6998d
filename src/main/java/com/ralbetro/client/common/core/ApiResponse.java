/*
 * Plain holder that every response class extends; isSuccess looks only at result, while code and
 * description are left for callers to read.
 */
package com.ralbetro.client.common.core;

/**
 * Base of every response: result, code and description as the server sends them.
 */
public class ApiResponse {
	private String result;
	private String code;
	private String description;

	/**
	 * Any result but Constants.RESULT_FAIL ("0") counts as success.
	 */
	public boolean isSuccess() {
		// Only the exact text "0" fails, so a null or missing result also counts as success, and
		// the constant-first equals can't throw on null.
		return !Constants.RESULT_FAIL.equals(result);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
