/*
 * Null check that throws IllegalArgumentException carrying the caller's message.
 */
package com.e1c.g5rt.utils.common;

public final class G5Preconditions
{
	public static void checkArgumentNotNull(Object argument, String message)
	{
		if (argument == null)
			throw new IllegalArgumentException(message);
	}
}
