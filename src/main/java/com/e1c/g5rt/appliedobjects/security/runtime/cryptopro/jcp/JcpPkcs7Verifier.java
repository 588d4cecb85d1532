/*
 * Checks a CMS signature whose data is supplied separately. The constructor decodes the
 * ContentInfo bytes once and keeps the SignedData. verify then hashes the data and compares the
 * result with the first signer's message-digest attribute. Next it finds that signer's certificate
 * among the embedded ones and verifies the signature over the encoded signed attributes with the
 * attached provider. Every failure, in either step, is reported as a CryptoException with the
 * signature_verification_error message. On success the caller gets only the signer's certificate,
 * with a null issuer.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.IMessageList;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Verifier;
import com.e1c.g5rt.bytes.ByteString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.CertificateChoices;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.ContentInfo;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.IssuerAndSerialNumber;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignedData;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignerInfo;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Attribute;

/** Any failure, a part that bytes of no CMS leave unset too, makes the signature invalid. */
public final class JcpPkcs7Verifier implements IPkcs7Verifier
{
	/**
	 * Supplies the Provider for both the digest and Signature engines; if it was never attached,
	 * getProvider is null and the getInstance calls in verify throw IllegalArgumentException,
	 * reported as invalid.
	 */
	private final CryptoProvider provider;
	/**
	 * Filled by the constructor and only read afterwards, so one verifier can check several data
	 * streams against the same signature.
	 */
	private final SignedData cms = new SignedData();

	public JcpPkcs7Verifier(CryptoProvider provider, ByteString signature)
	{
		this.provider = provider;
		try
		{
			ContentInfo contentInfo = new ContentInfo();
			// toByteArray gives a copy, so decoding never touches the caller's ByteString.
			contentInfo.decode(new Asn1BerDecodeBuffer(signature.toByteArray()));
			// Any outer content type other than signed-data (1.2.840.113549.1.7.2) is rejected;
			// Arrays.equals compares every arc of the two int arrays.
			check(Arrays.equals(contentInfo.contentType.value, JcpUtils.OID_SIGNED.value), "the content is not signed data");
			// The open content of ContentInfo is encoded back to bytes and decoded again, this
			// time into the SignedData structure.
			cms.decode(new Asn1BerDecodeBuffer(encode(contentInfo.content)));
		}
		catch (Exception e)
		{
			throw invalid(e);
		}
	}

	public DigitalCertificate verify(InputStream data)
	{
		try
		{
			// Only the first SignerInfo is checked and any others are ignored; an empty set throws
			// ArrayIndexOutOfBoundsException, reported as invalid.
			SignerInfo signerInfo = cms.signerInfos.elements[0];
			// The digest engine is looked up by the text of the signer's digest algorithm
			// identifier, which the provider must recognise.
			MessageDigest digest = MessageDigest.getInstance(signerInfo.digestAlgorithm.algorithm.toString(), provider.getProvider());
			// Reading in fixed chunks lets data of any size stream through the digest without
			// being held whole.
			byte[] buffer = new byte[JcpPkcs7Signer.STREAM_BUFFER_LENGTH];
			// Reads until read returns -1; the stream is left open, so closing it is the caller's
			// job.
			for (int bytesRead; (bytesRead = data.read(buffer)) >= 0;)
				digest.update(buffer, 0, bytesRead);

			// The digest is wrapped and encoded as an OCTET STRING, so it carries the same tag and
			// length as the attribute value and the two compare byte for byte.
			byte[] digestValue = encode(new Asn1OctetString(digest.digest()));
			boolean digestMatches = false;
			// Every attribute is scanned, and any message-digest attribute whose first value
			// matches is enough; a SignerInfo without signed attributes throws
			// NullPointerException here, reported as invalid.
			for (Attribute attribute : signerInfo.signedAttrs.elements)
				digestMatches |= Arrays.equals(attribute.type.value, JcpUtils.OID_DIGEST_ATTR.value) && Arrays.equals(encode(attribute.values.elements[0]), digestValue);
			check(digestMatches, "the data do not match the message digest");

			// Only the issuer-and-serial form of signer identifier is read; if it is absent, the
			// match below throws or finds no certificate.
			IssuerAndSerialNumber signer = signerInfo.sid.issuerAndSerialNumber;
			X509Certificate certificate = null;
			// Each embedded certificate is parsed by the platform X.509 factory; when several
			// match, the last one wins, and a missing certificate set throws NullPointerException,
			// reported as invalid.
			for (CertificateChoices item : cms.certificates.elements)
			{
				X509Certificate candidate = (X509Certificate)CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(encode(item.certificate)));
				// Issuer names are compared as encoded bytes, so the same name in a different
				// encoding does not match.
				if (candidate.getSerialNumber().equals(signer.serialNumber.value) && Arrays.equals(candidate.getIssuerX500Principal().getEncoded(), encode(signer.issuer)))
					certificate = candidate;
			}
			check(certificate != null, "the signer's certificate is missing");

			// As in signing, the signature covers the encoded signed attributes
			Signature signature = Signature.getInstance(signerInfo.signatureAlgorithm.algorithm.toString(), provider.getProvider());
			signature.initVerify(certificate.getPublicKey());
			// Encoded on its own, the attribute set carries the SET tag, not the [0] tag it has
			// inside the SignerInfo, and CMS signs that SET form.
			signature.update(encode(signerInfo.signedAttrs));
			// signerInfo.signature.value holds the raw signature bytes of the OCTET STRING.
			check(signature.verify(signerInfo.signature.value), "the signature value does not match");

			// A fresh DigitalCertificate with a null issuer, so its chain holds only the signer
			// even when the CMS also carries the issuer.
			return new DigitalCertificate(certificate, null);
		}
		catch (Exception e)
		{
			throw invalid(e);
		}
	}

	/**
	 * Fails with the signature_verification_error message for the given reason, with no cause
	 * attached.
	 */
	private static void check(boolean valid, String reason)
	{
		if (!valid)
			throw new CryptoException(IMessageList.Messages.signature_verification_error(reason));
	}

	/**
	 * CryptoException passes through unchanged, so reasons from check are not wrapped twice;
	 * anything else is wrapped, with its toString as the reason, so an IOException with message
	 * "eof" gives "Invalid signature: java.io.IOException: eof".
	 */
	private static CryptoException invalid(Exception e)
	{
		return (e instanceof CryptoException) ? (CryptoException)e : new CryptoException(IMessageList.Messages.signature_verification_error(e.toString()), e);
	}

	/**
	 * Encodes a value with its own tag and length into a fresh buffer and returns the bytes; both
	 * byte-for-byte comparisons in verify rely on this complete encoding.
	 */
	private static byte[] encode(Asn1Type value) throws Asn1Exception, IOException
	{
		Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
		value.encode(buffer);
		return buffer.getMsgCopy();
	}
}
