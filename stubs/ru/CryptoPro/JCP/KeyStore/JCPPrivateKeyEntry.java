// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.KeyStore;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public final class JCPPrivateKeyEntry implements KeyStore.Entry
{
	private final PrivateKey privateKey;
	private final Certificate[] certificateChain;

	public JCPPrivateKeyEntry(PrivateKey privateKey, Certificate[] certificateChain)
	{
		this.privateKey = privateKey;
		this.certificateChain = certificateChain;
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}
}
