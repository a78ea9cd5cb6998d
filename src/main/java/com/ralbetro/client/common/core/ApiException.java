/*
 * Carries only a message: no cause and no code.
 */
package com.ralbetro.client.common.core;

/**
 * Checked exception that SdkClient.execute declares.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
