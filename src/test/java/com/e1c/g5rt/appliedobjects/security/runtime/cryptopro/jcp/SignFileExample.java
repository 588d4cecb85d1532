/*
 * Command-line example and test helper that signs a file and then verifies the signature. It
 * registers JCP and makes a GOST 2012 key pair with the 256-bit parameter set. It issues a
 * self-signed certificate through Bouncy Castle and stores the key in the "HDImageStore" key store
 * under a password. It then reads the key back, signs the file bytes with no time or timestamp
 * service, and verifies them. attachProvider, newKeyPair and certify are shared with
 * JcpCryptoProviderTest.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.bytes.ByteString;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import ru.CryptoPro.JCP.JCP;

public final class SignFileExample
{
	public static void main(String[] args) throws Exception
	{
		// Takes exactly one argument, the file path; otherwise it prints the usage line and
		// returns normally.
		if (args.length != 1)
		{
			System.out.println("Usage: SignFileExample FILE");
			return;
		}
		// The whole file is read into memory, then handed to the signer and the verifier as two
		// separate streams.
		byte[] data = Files.readAllBytes(Paths.get(args[0]));

		JcpCryptoProvider provider = attachProvider();
		KeyPair keys = newKeyPair(provider);
		DigitalCertificate certificate = certify("CN=Example signer", keys, keys, null);
		G5KeyStore keyStore = provider.getKeyStore("HDImageStore");
		keyStore.setPrivateKey("example", new G5PrivateKey(keys.getPrivate()), "password", certificate);

		// Signing uses the key read back from the store, so the store round trip is exercised too.
		ByteString signature = provider.createPkcs7Signer(certificate, keyStore.findPrivateKey("example", "password"), null).sign(new ByteArrayInputStream(data), null, null);
		DigitalCertificate signer = provider.createPkcs7Verifier(signature).verify(new ByteArrayInputStream(data));
		System.out.println("Signature of " + signature.toByteArray().length + " bytes verified; signer " + signer.getCertificate().getSubjectX500Principal());
	}

	static JcpCryptoProvider attachProvider()
	{
		// addProvider appends JCP after the providers already registered and does nothing if one
		// of that name is already installed.
		Security.addProvider(new JCP());
		JcpCryptoProvider provider = new JcpCryptoProvider();
		provider.attach();
		return provider;
	}

	static KeyPair newKeyPair(JcpCryptoProvider provider) throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance(provider.getNameForKeyPair(AsymmetricCryptoAlgorithm.GOST3410_2012), provider.getProvider());
		// The named parameter set chooses the curve and fixes the key size at 256 bits.
		generator.initialize(new ECGenParameterSpec("Tc26-Gost-3410-12-256-paramSetA"));
		return generator.generateKeyPair();
	}

	/** Self-signed where issuer is null, and signed under Bouncy Castle's names. */
	static DigitalCertificate certify(String subject, KeyPair keys, KeyPair issuerKeys, DigitalCertificate issuer) throws Exception
	{
		// With a null issuer the certificate is self-issued: the issuer name equals the subject,
		// and the caller passes the same key pair as issuerKeys.
		String issuerName = (issuer == null) ? subject : issuer.getCertificate().getSubjectX500Principal().getName();
		// The serial number is System.nanoTime, and validity runs from now for 86,400,000 ms,
		// which is one day.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuerName), BigInteger.valueOf(System.nanoTime()), new Date(), new Date(System.currentTimeMillis() + 86_400_000L), new X500Name(subject), keys.getPublic());
		JcaContentSignerBuilder signer = new JcaContentSignerBuilder("GOST3411-2012-256WITHECGOST3410-2012-256").setProvider(new BouncyCastleProvider());
		// The issuer link makes getCertificateChain return this certificate followed by the
		// issuer's chain.
		return new DigitalCertificate(new JcaX509CertificateConverter().getCertificate(builder.build(signer.build(issuerKeys.getPrivate()))), issuer);
	}
}
