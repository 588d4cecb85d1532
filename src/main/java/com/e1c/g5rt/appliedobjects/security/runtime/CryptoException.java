/*
 * Unchecked exception for crypto failures, raised with or without an underlying cause.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

public class CryptoException extends RuntimeException
{
	public CryptoException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CryptoException(String message)
	{
		super(message);
	}
}
