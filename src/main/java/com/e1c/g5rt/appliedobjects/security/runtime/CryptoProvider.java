/*
 * Holds the java.security Provider that attach picks from the registered ones, trying each in
 * registration order. Here attach(Provider) accepts any candidate, so subclasses narrow the choice
 * by overriding it. getProvider stays null until an attach succeeds.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.Provider;
import java.security.Security;

public abstract class CryptoProvider
{
	private Provider provider;

	public Provider getProvider()
	{
		return provider;
	}

	/** Attaches the first registered provider that attach(Provider) accepts. */
	public boolean attach()
	{
		for (Provider candidate : Security.getProviders())
			if (attach(candidate))
				return true;
		return false;
	}

	protected boolean attach(Provider provider)
	{
		this.provider = provider;
		return true;
	}

	public String getDefaultSignatureHashAlgorithm(String keyAlgorithm)
	{
		return "SHA256";
	}
}
