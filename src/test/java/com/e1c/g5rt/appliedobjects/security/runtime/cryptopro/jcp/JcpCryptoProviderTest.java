/*
 * Tests the JCP provider end to end. Class setup makes an issuer certificate and a signer
 * certificate with fresh GOST 2012 keys. The tests use them for algorithm naming, system
 * properties, key store storage and lookup, and signing and verifying. Signatures from the
 * provider are parsed and checked by Bouncy Castle's CMS classes, and also checked back through
 * the provider's own verifier. All tests share the static provider, key and certificates, so
 * makeCertificates must run before any of them.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import static org.junit.Assert.*;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.bytes.ByteString;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.threeten.bp.Instant;

public class JcpCryptoProviderTest
{
	private static final JcpCryptoProvider PROVIDER = SignFileExample.attachProvider();
	private static final byte[] DATA = { 1, 2, 3 };
	private static G5PrivateKey key;
	private static DigitalCertificate issuer;
	private static DigitalCertificate certificate;
	private static Instant signingTime;

	@BeforeClass
	public static void makeCertificates() throws Exception
	{
		KeyPair issuerKeys = SignFileExample.newKeyPair(PROVIDER);
		KeyPair keys = SignFileExample.newKeyPair(PROVIDER);
		// The issuer certificate is self-signed, and the signer's is signed with the issuer's
		// private key and linked to it, giving a two-certificate chain.
		issuer = SignFileExample.certify("CN=Issuer", issuerKeys, issuerKeys, null);
		certificate = SignFileExample.certify("CN=Signer", keys, issuerKeys, issuer);
		// Within the certificates' validity, in the whole seconds that UTCTime keeps
		signingTime = Instant.ofEpochSecond(Instant.now().getEpochSecond());
		key = new G5PrivateKey(keys.getPrivate());
	}

	/**
	 * Passes null as the hash name, where signsDetachedCmsWithChainAndTime passes "SHA256" and
	 * expects a failure; also uses the fixed signing time and no timestamp service.
	 */
	private static ByteString sign()
	{
		return PROVIDER.createPkcs7Signer(certificate, key, null).sign(new ByteArrayInputStream(DATA), signingTime, null);
	}

	/**
	 * Builds a fresh verifier for each signature and returns only the signer's X.509 certificate.
	 */
	private static X509Certificate verify(ByteString signature, byte[] data)
	{
		return PROVIDER.createPkcs7Verifier(signature).verify(new ByteArrayInputStream(data)).getCertificate();
	}

	@Test
	public void attachesOnlyTheProviderOfItsName()
	{
		// An anonymous subclass asks for a provider named "absent", and attach must report that no
		// registered provider matched.
		assertFalse(new JcpCryptoProvider()
		{
			@Override
			protected String getProviderName()
			{
				return "absent";
			}
		}.attach());
	}

	@Test
	public void namesAlgorithms() throws Exception
	{
		// Checks that GOST 2001 keys map to "GOST3410EL" and RSA is refused, and that each GOST
		// key name gets its own default hash. An RSA key still gets "SHA256", the base class
		// value. getAlgorithmIdentifier must give the dotted OID of a Signature engine.
		assertEquals("GOST3410EL", PROVIDER.getNameForKeyPair(AsymmetricCryptoAlgorithm.GOST3410_2001));
		assertThrows(IllegalArgumentException.class, () -> PROVIDER.getNameForKeyPair(AsymmetricCryptoAlgorithm.RSA));
		assertEquals("GOST3411", PROVIDER.getDefaultSignatureHashAlgorithm("GOST3410EL"));
		assertEquals("GOST3411_2012_256", PROVIDER.getDefaultSignatureHashAlgorithm("GOST3410_2012_256"));
		assertEquals("SHA256", PROVIDER.getDefaultSignatureHashAlgorithm("RSA"));
		assertEquals("1.2.643.2.2.3", PROVIDER.getAlgorithmIdentifier(Signature.getInstance("GOST3411withGOST3410EL", PROVIDER.getProvider())));
		assertEquals("1.2.643.7.1.1.3.2", PROVIDER.getAlgorithmIdentifier(Signature.getInstance("GOST3411_2012_256withGOST3410_2012_256", PROVIDER.getProvider())));
	}

	@Test
	public void crlDefaultSetsHttpRequestProperties()
	{
		// Set to "false" first, so the later "true" can only come from
		// setHttpRequestSystemProperties; these properties are process-wide and stay set after the
		// test.
		System.setProperty("com.sun.security.enableCRLDP", "false");
		PROVIDER.setHttpRequestSystemProperties();
		assertEquals("false", System.getProperty("tls_prohibit_disabled_validation"));
		System.setProperty("ru.CryptoPro.ssl.crlRevocationOnline", "true");
		PROVIDER.setHttpRequestSystemProperties();
		assertEquals("true", System.getProperty("com.sun.security.enableCRLDP"));
		assertEquals("true", System.getProperty("com.ibm.security.enableCRLDP"));
	}

	@Test
	public void keyStoreFindsKeyUnderItsPassword()
	{
		// The store is obtained by type name, and one key is stored twice, once with a password
		// and once with an empty one. A null password then reads the empty-password entry, a null
		// or unknown alias gives null, and a wrong password throws CryptoException.
		G5KeyStore keyStore = PROVIDER.getKeyStore("HDImageStore");
		keyStore.setPrivateKey("signer", key, "secret", certificate);
		keyStore.setPrivateKey("open", key, "", certificate);
		assertEquals(key.getKey(), keyStore.findPrivateKey("signer", "secret").getKey());
		assertEquals(key.getKey(), keyStore.findPrivateKey("open", "").getKey());
		assertEquals(key.getKey(), keyStore.findPrivateKey("open", null).getKey());
		assertNull(keyStore.findPrivateKey(null, "secret"));
		assertNull(keyStore.findPrivateKey("unknown", "secret"));
		assertThrows(CryptoException.class, () -> keyStore.findPrivateKey("signer", "wrong"));
	}

	@Test
	public void signsDetachedCmsWithChainAndTime() throws Exception
	{
		// Bouncy Castle parses the output as a detached CMS over DATA and verifies it with its own
		// provider. The certificate set must hold the signer, then the issuer. The signing time
		// must match to the millisecond, which holds because signingTime has no fraction. A
		// "SHA256" hash with a GOST key must be refused.
		CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(DATA), sign().toByteArray());
		SignerInformation signer = cms.getSignerInfos().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(certificate.getCertificate())));
		assertEquals(Arrays.asList(new JcaX509CertificateHolder(certificate.getCertificate()), new JcaX509CertificateHolder(issuer.getCertificate())), cms.getCertificates().getMatches(null));
		assertEquals(signingTime.toEpochMilli(), Time.getInstance(signer.getSignedAttributes().get(CMSAttributes.signingTime).getAttrValues().getObjectAt(0)).getDate().getTime());
		assertThrows(CryptoException.class, () -> PROVIDER.createPkcs7Signer(certificate, key, "SHA256"));
	}

	@Test
	public void verifiesSignerOfTheSignedDataOnly()
	{
		// The same signature verifies DATA and yields the signer certificate, fails once a byte is
		// dropped, and the three raw data bytes are rejected as not being a CMS at all.
		ByteString signature = sign();
		assertEquals(certificate.getCertificate(), verify(signature, DATA));
		assertThrows(CryptoException.class, () -> verify(signature, new byte[] { 1, 2 }));
		assertThrows(CryptoException.class, () -> verify(ByteString.wrap(DATA), DATA));
	}
}
