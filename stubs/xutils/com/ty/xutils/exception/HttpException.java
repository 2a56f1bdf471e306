/*
 * Stand-in for the repackaged HTTP library the SDK was built against: a failed request, with the
 * HTTP status when the server answered one (0 otherwise).
 */
package com.ty.xutils.exception;

/**
 * Request failure whose code is the HTTP status, or 0 when built from a cause.
 */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
