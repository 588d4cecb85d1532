/*
 * Wraps a java.security KeyStore created for a store type and a named provider at construction;
 * subclasses implement private key lookup and storage on it. A failed creation is thrown as
 * CryptoException, carrying the key_store_create_error message and the original cause.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

public abstract class G5KeyStore
{
	private final KeyStore keyStore;

	protected G5KeyStore(String storeType, String providerName)
	{
		try
		{
			keyStore = KeyStore.getInstance(storeType, providerName);
		}
		catch (KeyStoreException | NoSuchProviderException e)
		{
			throw new CryptoException(IMessageList.Messages.key_store_create_error(e.getMessage()), e);
		}
	}

	public KeyStore getKeyStore()
	{
		return keyStore;
	}

	public abstract G5PrivateKey findPrivateKey(String alias, String password);

	public abstract void setPrivateKey(String alias, G5PrivateKey privateKey, String password, DigitalCertificate certificate);
}
