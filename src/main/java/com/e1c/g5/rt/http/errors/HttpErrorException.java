/*
 * Unchecked exception whose message joins an HTTP status code with its reason.
 */
package com.e1c.g5.rt.http.errors;

public class HttpErrorException extends RuntimeException
{
	public HttpErrorException(int statusCode, String reason)
	{
		super("HTTP error " + statusCode + ": " + reason);
	}
}
