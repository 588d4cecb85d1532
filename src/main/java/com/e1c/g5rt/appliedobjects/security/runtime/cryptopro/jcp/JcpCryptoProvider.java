/*
 * Adapts the JCP security provider to the runtime's CryptoProvider. It binds only to a provider
 * whose name matches getProviderName, and it maps GOST key-pair algorithms to provider names and
 * to default hash algorithms. It also creates the PKCS#7 signer, verifier and key store objects
 * that work through this provider. Separately, it sets JVM-wide system properties for certificate
 * revocation checks in HTTP requests.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.CryptoProKeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Signer;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Verifier;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.security.Provider;
import java.security.Signature;

import java8.util.Objects;

import ru.CryptoPro.ssl.util.TLSSettings;

public class JcpCryptoProvider extends CryptoProvider
{
	protected String getProviderName()
	{
		return "JCP";
	}

	@Override
	protected boolean attach(Provider provider)
	{
		// Attachment succeeds only if the provider name matches exactly and the base class also
		// accepts the provider. A subclass can change the expected name by overriding
		// getProviderName.
		return provider.getName().equals(getProviderName()) && super.attach(provider);
	}

	@Nonnull
	public IPkcs7Signer createPkcs7Signer(DigitalCertificate certificate, G5PrivateKey privateKey, @Nullable String hashAlgorithm)
	{
		G5Preconditions.checkArgumentNotNull(certificate, "certificate must be not null");
		G5Preconditions.checkArgumentNotNull(privateKey, "privateKey must be not null");

		return new JcpPkcs7Signer(this, certificate, privateKey.getKey(), hashAlgorithm);
	}

	@Nonnull
	public IPkcs7Verifier createPkcs7Verifier(ByteString signature)
	{
		return new JcpPkcs7Verifier(this, signature);
	}

	public String getNameForKeyPair(AsymmetricCryptoAlgorithm algorithm)
	{
		switch (algorithm)
		{
			case GOST3410_2001:
				return "GOST3410EL";
			case GOST3410_2012:
				return "GOST3410_2012_256";
			default:
				throw new IllegalArgumentException("Algorithm " + algorithm + " not supported by crypto provider " + this);
		}
	}

	@Override
	public String getDefaultSignatureHashAlgorithm(String algorithmName)
	{
		// Covers the two names returned by getNameForKeyPair; for example, GOST3410_2012_256
		// yields GOST3411_2012_256. Any other name falls back to the base class.
		switch (algorithmName)
		{
			case "GOST3410EL":
				return "GOST3411";
			case "GOST3410_2012_256":
				return "GOST3411_2012_256";
			default:
				return super.getDefaultSignatureHashAlgorithm(algorithmName);
		}
	}

	public String getAlgorithmIdentifier(Signature signature)
	{
		return signAlgToSignatureOid(signature.getAlgorithm());
	}

	public G5KeyStore getKeyStore(String storeType)
	{
		return new CryptoProKeyStore(storeType, this);
	}

	public void setHttpRequestSystemProperties()
	{
		// These are process-wide System properties, so the change affects every other HTTP or TLS
		// user in the JVM. Each property is written only when it does not already hold the wanted
		// value.
		if (TLSSettings.getDefaultCRLRevocationOnline())
		{
			if (!Objects.equals(System.getProperty("com.sun.security.enableCRLDP"), "true"))
				System.setProperty("com.sun.security.enableCRLDP", "true");
			if (!Objects.equals(System.getProperty("com.ibm.security.enableCRLDP"), "true"))
				System.setProperty("com.ibm.security.enableCRLDP", "true");
		}
		else if (!Objects.equals(System.getProperty("tls_prohibit_disabled_validation"), "false"))
			System.setProperty("tls_prohibit_disabled_validation", "false");
	}

	private String signAlgToSignatureOid(String alg)
	{
		// Both the OID form and the name form are accepted, compared case-insensitively. Any
		// algorithm that matches neither of the two listed pairs gets the fallback OID.
		if (alg.equalsIgnoreCase("1.2.643.7.1.1.3.2") || alg.equalsIgnoreCase("GOST3411_2012_256withGOST3410_2012_256"))
			return "1.2.643.7.1.1.3.2";
		else if (alg.equalsIgnoreCase("1.2.643.7.1.1.3.3") || alg.equalsIgnoreCase("GOST3411_2012_512withGOST3410_2012_512"))
			return "1.2.643.7.1.1.3.3";
		else
			return "1.2.643.2.2.3";
	}
}
