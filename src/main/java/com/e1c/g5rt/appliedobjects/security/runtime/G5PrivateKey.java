/*
 * Wrapper holding one java.security PrivateKey, read back through getKey.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.PrivateKey;

public class G5PrivateKey
{
	private final PrivateKey key;

	public G5PrivateKey(PrivateKey key)
	{
		this.key = key;
	}

	public PrivateKey getKey()
	{
		return key;
	}
}
