/*
 * Pairs a Request with the Exception from running it. Both fields are set only in the constructor
 * and have no setters, so a result does not change once made.
 */
package com.dralaro.httpclient;

/**
 * What RequestTask hands from the background thread to the UI thread: the request that ran and the
 * exception it threw, which is null on success.
 */
public class RequestResult {
	private Request request;
	private Exception exception;

	public RequestResult(Request request, Exception exception) {
		this.request = request;
		this.exception = exception;
	}

	public Request getRequest() {
		return request;
	}

	public Exception getException() {
		return exception;
	}
}
