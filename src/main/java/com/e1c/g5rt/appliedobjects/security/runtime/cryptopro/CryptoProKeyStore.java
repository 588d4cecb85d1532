/*
 * Wraps a JCA key store of the given type from the JCP provider and lets the runtime look up and
 * store private keys by alias. The constructor loads the store once with no stream and no
 * password, so later calls work on that loaded store. findPrivateKey and setPrivateKey both go
 * through getKeyStore and turn provider failures into CryptoException.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro;

import com.e1c.g5rt.appliedobjects.security.common.CryptoProKeyStoreType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.IMessageList;
import com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp.JcpCryptoProvider;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import java8.util.stream.StreamSupport;

import ru.CryptoPro.JCP.KeyStore.JCPPrivateKeyEntry;

public final class CryptoProKeyStore extends G5KeyStore
{
	public CryptoProKeyStore(String storeType, JcpCryptoProvider provider)
	{
		super(storeType, provider.getProvider()
			.getName());
		try
		{
			// Loading with a null stream and a null password initializes the store from the
			// provider itself. Until load has been called, KeyStore methods throw
			// KeyStoreException.
			getKeyStore().load(null, null);
		}
		catch (NoSuchAlgorithmException | CertificateException e)
		{
			throw new CryptoException(IMessageList.Messages.key_store_create_error(e.getMessage()), e);
		}
		catch (IOException e)
		{
			throw new G5InputOutputException(e);
		}
	}

	public IG5Type getG5Type()
	{
		return CryptoProKeyStoreType.INSTANCE;
	}

	/**
	 * Returns null instead of throwing when the alias is null, when it names no key entry, or when
	 * it names an entry that is not a JCP private key entry. Only provider failures become a
	 * CryptoException.
	 */
	public G5PrivateKey findPrivateKey(String alias, String password)
	{
		if (alias == null)
			return null;

		try
		{
			if (!getKeyStore().isKeyEntry(alias))
				return null;

			// A null password and an empty password both become a null password in the protection
			// parameter, so an empty string is never passed as a zero-length char array.
			KeyStore.Entry entry = getKeyStore().getEntry(alias, new KeyStore.PasswordProtection((password == null || password.length() == 0) ? null : password.toCharArray()));

			if (!(entry instanceof JCPPrivateKeyEntry))
				return null;

			return new G5PrivateKey(((JCPPrivateKeyEntry)entry).getPrivateKey());
		}
		catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException | ProviderException e)
		{
			throw new CryptoException(IMessageList.Messages.key_store_request_error(e.getMessage()), e);
		}
	}

	public void setPrivateKey(String alias, G5PrivateKey privateKey, String password, DigitalCertificate certificate)
	{
		G5Preconditions.checkArgumentNotNull(alias, "alias must be not null");
		G5Preconditions.checkArgumentNotNull(privateKey, "privateKey must be not null");
		G5Preconditions.checkArgumentNotNull(password, "password must be not null");
		G5Preconditions.checkArgumentNotNull(certificate, "certificate must be not null");

		// Converts the certificate's chain into JCA certificates for the entry. Each chain item is
		// cast to DigitalCertificate, so any other item type throws ClassCastException.
		Certificate[] certificates = StreamSupport.stream(certificate.getCertificateChain()).map(item -> ((DigitalCertificate)item).getCertificate())
			.toArray(Certificate[]::new);
		try
		{
			getKeyStore().setEntry(alias, new JCPPrivateKeyEntry(privateKey.getKey(), certificates), new KeyStore.PasswordProtection((password.length() == 0) ? null : password.toCharArray()));
		}
		catch (KeyStoreException | ProviderException e)
		{
			throw new CryptoException(IMessageList.Messages.key_store_request_error(e.getMessage()), e);
		}
	}
}
