/*
 * Builds a detached CMS SignedData (PKCS#7) signature with a JCP provider and can add an RFC 3161
 * time-stamp token fetched over HTTP. The constructor resolves the signature and digest algorithms
 * and their OIDs once. sign then assembles the certificate chain and delegates to getSignerInfo,
 * which hashes the data, signs the encoded signed attributes and may request a timestamp. Finally
 * it BER-encodes the whole ContentInfo. The Signature and MessageDigest held in fields are reused
 * and reset by each sign call, so one instance keeps mutable state across calls.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import com.e1c.annotations.Nullable;
import com.e1c.g5.rt.http.errors.HttpErrorException;
import com.e1c.g5rt.appliedobjects.httpclient.api.ICloseableHttpResponse;
import com.e1c.g5rt.appliedobjects.httpclient.api.IContentProducer;
import com.e1c.g5rt.appliedobjects.httpclient.api.IHttpRequest;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.IMessageList;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Signer;
import com.e1c.g5rt.bytes.ByteString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1UTCTime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.CMSVersion;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.CertificateChoices;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.CertificateSet;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.ContentInfo;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.DigestAlgorithmIdentifier;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.DigestAlgorithmIdentifiers;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.EncapsulatedContentInfo;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.IssuerAndSerialNumber;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignatureAlgorithmIdentifier;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignatureValue;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignedAttributes;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignedData;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignerIdentifier;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignerInfo;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.SignerInfos;
import ru.CryptoPro.JCP.ASN.CryptographicMessageSyntax.UnsignedAttributes;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Attribute;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Attribute_values;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Certificate;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Name;
import ru.CryptoPro.JCP.ASN.PKIXTSP.MessageImprint;
import ru.CryptoPro.JCP.ASN.PKIXTSP.TimeStampReq;
import ru.CryptoPro.JCP.ASN.PKIXTSP.TimeStampReq_version;
import ru.CryptoPro.JCP.ASN.PKIXTSP.TimeStampResp;
import ru.CryptoPro.JCP.ASN.PKIXTSP.TimeStampToken;
import ru.CryptoPro.JCP.params.OID;
import ru.CryptoPro.JCP.tools.AlgorithmTools;

public final class JcpPkcs7Signer implements IPkcs7Signer
{
	private static final Logger LOGGER = LoggerFactory.getLogger(JcpPkcs7Signer.class);
	/**
	 * Size of the chunk read from the input stream for each digest update.
	 */
	final static int STREAM_BUFFER_LENGTH = 1024;

	private final DigitalCertificate certificate;
	private final MessageDigest digest;
	private final Signature signature;
	private final OID hashAlgorithmOid;
	private final OID signatureOid;

	public JcpPkcs7Signer(CryptoProvider provider, DigitalCertificate certificate, PrivateKey privateKey, @Nullable String hashAlgorithm)
	{
		this.certificate = certificate;

		// A non-GOST hash name is combined with the key algorithm; for example, "sha256" with an
		// "RSA" key gives "SHA256withRSA". A null hash or a GOST3411 hash leaves the choice to the
		// provider tools, based on the key.
		String signatureAlgorithm = (hashAlgorithm != null && !hashAlgorithm.contains("GOST3411")) ? (hashAlgorithm.toUpperCase() + "with" + privateKey.getAlgorithm().toUpperCase()) : AlgorithmTools.getSignatureAlgorithmByPrivateKey(privateKey);

		// With no hash given, the hash is taken as the prefix before "with", which is found
		// case-insensitively. For example, GOST3411_2012_256withGOST3410_2012_256 gives
		// GOST3411_2012_256.
		if (hashAlgorithm == null)
			hashAlgorithm = signatureAlgorithm.substring(0, signatureAlgorithm.toLowerCase().indexOf("with"));

		try
		{
			this.signature = Signature.getInstance(signatureAlgorithm, provider.getProvider());
			this.signature.initSign(privateKey);

			// The OID is looked up for the provider and algorithm the Signature actually resolved
			// to. A null OID is treated like an unknown algorithm, so the signer is never built
			// without OIDs to encode.
			signatureOid = JcpUtils.nameToOid(signature.getProvider(), signature.getAlgorithm());

			if (signatureOid == null)
				throw new CryptoException(IMessageList.Messages.signature_algorithm_not_found(signatureAlgorithm), null);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(IMessageList.Messages.signature_algorithm_not_found(signatureAlgorithm), e);
		}
		catch (InvalidKeyException e)
		{
			throw new CryptoException(IMessageList.Messages.signature_invalid_key(), e);
		}

		try
		{
			// A GOST hash name passed in explicitly is used here unchanged, even though the
			// signature algorithm was derived from the key.
			this.digest = MessageDigest.getInstance(hashAlgorithm, provider.getProvider());

			hashAlgorithmOid = JcpUtils.nameToOid(signature.getProvider(), hashAlgorithm);

			if (hashAlgorithmOid == null)
				throw new CryptoException(IMessageList.Messages.signature_algorithm_not_found(hashAlgorithm), null);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException(IMessageList.Messages.signature_algorithm_not_found(hashAlgorithm), e);
		}
	}

	public ByteString sign(InputStream data, @Nullable Instant signatureInstant, @Nullable TimestampServiceInfo timestampService)
	{
		try
		{
			SignedData cms = new SignedData();
			cms.version = new CMSVersion(1);

			cms.digestAlgorithms = new DigestAlgorithmIdentifiers(1);
			cms.digestAlgorithms.elements[0] = new DigestAlgorithmIdentifier(hashAlgorithmOid.value);
			cms.digestAlgorithms.elements[0].parameters = new Asn1Null();

			// The encapsulated content has the data type but no content, so the signed bytes are
			// not embedded and a verifier must obtain them separately.
			cms.encapContentInfo = new EncapsulatedContentInfo(new Asn1ObjectIdentifier(JcpUtils.OID_DATA.value), null);

			List<CertificateChoices> certificates = new ArrayList<>();
			DigitalCertificate source = certificate;
			// Walks from the signer certificate up through its issuers until getIssuerCertificate
			// returns null, so the signer comes first.
			while (source != null)
			{
				Certificate asnCertificate = new Certificate();
				Asn1BerDecodeBuffer decodeBuffer = new Asn1BerDecodeBuffer(source.getCertificate()
					.getEncoded());
				asnCertificate.decode(decodeBuffer);

				CertificateChoices certificateChoices = new CertificateChoices();
				certificateChoices.set_certificate(asnCertificate);
				certificates.add(certificateChoices);

				source = source.getIssuerCertificate();
			}

			cms.certificates = new CertificateSet(certificates.toArray(new CertificateChoices[0]));

			// Without an explicit instant, the current time is used for the signing-time
			// attribute.
			SignerInfo signerInfo = getSignerInfo(data, signatureInstant == null ? Instant.now() : signatureInstant, timestampService);

			cms.signerInfos = new SignerInfos(1);
			cms.signerInfos.elements[0] = signerInfo;

			ContentInfo contentInfo = new ContentInfo();
			contentInfo.contentType = new Asn1ObjectIdentifier(JcpUtils.OID_SIGNED.value);
			contentInfo.content = cms;

			Asn1BerEncodeBuffer asnBuf = new Asn1BerEncodeBuffer();
			// The whole ContentInfo is BER-encoded with its explicit tag and returned as the
			// signature bytes.
			contentInfo.encode(asnBuf, true);

			return ByteString.wrap(asnBuf.getMsgCopy());
		}
		catch (CertificateEncodingException | IOException | Asn1Exception | SignatureException e)
		{
			throw new CryptoException(IMessageList.Messages.signature_generation_error(e.getMessage()), e);
		}
	}

	/**
	 * Builds the single SignerInfo. The signer is identified by issuer name and serial number, and
	 * three signed attributes hold the content type, the signing time and the data digest. The
	 * signature is computed over the encoded signed attributes rather than over the data directly,
	 * so the digest must be in place before encoding.
	 */
	private SignerInfo getSignerInfo(InputStream data, Instant signatureInstant, TimestampServiceInfo timestampService) throws Asn1Exception, IOException, SignatureException
	{
		X509Certificate x509Certificate = certificate.getCertificate();
		Name issuer = new Name();
		// The issuer name is decoded from the certificate's DER-encoded issuer principal, so it
		// matches the certificate bytes.
		issuer.decode(new Asn1BerDecodeBuffer(x509Certificate.getIssuerX500Principal()
			.getEncoded()));
		CertificateSerialNumber serialNumber = new CertificateSerialNumber(x509Certificate.getSerialNumber());

		SignerInfo signerInfo = new SignerInfo();
		signerInfo.version = new CMSVersion(1);
		signerInfo.sid = new SignerIdentifier();
		signerInfo.sid.set_issuerAndSerialNumber(new IssuerAndSerialNumber(issuer, serialNumber));
		signerInfo.digestAlgorithm = new DigestAlgorithmIdentifier(hashAlgorithmOid.value);
		signerInfo.digestAlgorithm.parameters = new Asn1Null();
		signerInfo.signatureAlgorithm = new SignatureAlgorithmIdentifier(signatureOid.value);
		signerInfo.signatureAlgorithm.parameters = new Asn1Null();

		signerInfo.signedAttrs = new SignedAttributes(3);

		signerInfo.signedAttrs.elements[0] = new Attribute(JcpUtils.OID_CONTENT_TYPE_ATTR.value, new Attribute_values(1));
		signerInfo.signedAttrs.elements[0].values.elements[0] = new Asn1ObjectIdentifier(JcpUtils.OID_DATA.value);

		Asn1UTCTime utcTime = new Asn1UTCTime();
		// The instant is converted to a calendar in UTC for the UTCTime value.
		utcTime.setTime(DateTimeUtils.toGregorianCalendar(ZonedDateTime.ofInstant(signatureInstant, ZoneOffset.UTC)));

		signerInfo.signedAttrs.elements[1] = new Attribute(JcpUtils.OID_SIGN_TIME_ATTR.value, new Attribute_values(1));
		signerInfo.signedAttrs.elements[1].values.elements[0] = utcTime;

		signerInfo.signedAttrs.elements[2] = new Attribute(JcpUtils.OID_DIGEST_ATTR.value, new Attribute_values(1));
		signerInfo.signedAttrs.elements[2].values.elements[0] = new Asn1OctetString(digest(data));

		Asn1BerEncodeBuffer encBufSignedAttr = new Asn1BerEncodeBuffer();
		signerInfo.signedAttrs.encode(encBufSignedAttr);
		// The Signature was initialized in the constructor. Signature.sign resets it after
		// producing a value, so the next sign call starts fresh.
		signature.update(encBufSignedAttr.getMsgCopy());
		byte sign[] = signature.sign();

		// The timestamp goes into the unsigned attributes, so it is requested after signing and
		// does not change the signed bytes. The timestamp covers the signature value.
		if (timestampService != null)
		{
			signerInfo.unsignedAttrs = new UnsignedAttributes(1);
			signerInfo.unsignedAttrs.elements[0] = new Attribute(JcpUtils.OID_SIGNATURE_TIMESTAMP_TOKEN.value, new Attribute_values(1));
			signerInfo.unsignedAttrs.elements[0].values.elements[0] = requestTimestampToken(sign, timestampService);
		}

		signerInfo.signature = new SignatureValue(sign);

		return signerInfo;
	}

	private byte[] digest(InputStream data) throws IOException
	{
		// Clears any partial state left in the shared digest before hashing new data.
		digest.reset();

		byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
		for (;;)
		{
			// Reads until end of stream, so an empty stream gives the digest of zero bytes. The
			// stream is not closed here.
			int bytesRead = data.read(buffer, 0, STREAM_BUFFER_LENGTH);

			if (bytesRead < 0)
				break;

			digest.update(buffer, 0, bytesRead);
		}

		return digest.digest();
	}

	private TimeStampToken requestTimestampToken(byte[] signature, TimestampServiceInfo timestampService)
	{
		try
		{
			// The message imprint is the hash of the signature value, computed with the same
			// digest used for the data. No policy or nonce is sent, and the true flag asks the
			// service to include its certificate in the token.
			TimeStampReq timeStampRequest = new TimeStampReq(
				new TimeStampReq_version(BigInteger.ONE),
				new MessageImprint(new DigestAlgorithmIdentifier(hashAlgorithmOid.value), digest.digest(signature)),
				null,
				null,
				Asn1Boolean.TRUE_VALUE,
				null);

			Asn1BerEncodeBuffer asnBuf = new Asn1BerEncodeBuffer();
			timeStampRequest.encode(asnBuf, true);
			final byte[] requestEncoded = asnBuf.getMsgCopy();

			IHttpRequest httpRequest = timestampService.getHttpClient()
				.createRequestPOST(timestampService.getUrl());
			httpRequest.setHeaderContentType("application/timestamp-query");
			httpRequest.addHeader("Accept", "text/plain");
			httpRequest.setContent(new IContentProducer()
			{
				@Override
				public InputStream getStream()
				{
					// A new stream over the same bytes is returned on each call, so the client can
					// read the body more than once.
					return new ByteArrayInputStream(requestEncoded);
				}

				@Override
				public Long getSize()
				{
					return (long)requestEncoded.length;
				}
			});

			try (ICloseableHttpResponse httpResponse = httpRequest.execute())
			{
				// Any status other than 200 is logged together with the response body and then
				// raised as an HTTP error.
				if (httpResponse.getStatusCode() != 200)
				{
					LOGGER.info(IMessageList.Messages.timestamp_service_request_error(httpResponse.readBodyAsString()));
					throw new HttpErrorException(httpResponse.getStatusCode(), httpResponse.getReason());
				}

				Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(httpResponse.getBodyStream());

				TimeStampResp response = new TimeStampResp();
				response.decode(buffer);

				// Status 0 and 1 mean "granted" and "granted with modifications" in the time-stamp
				// protocol. Any other status fails, with the failure-info bits shown in hex when
				// they are present.
				if (response.status.status.value != 0 && response.status.status.value != 1)
				{
					String message = (response.status.failInfo == null) ? "" : ("PKIFailureInfo: 0x" + ByteString.wrap(response.status.failInfo.value)
						.toHexString());

					throw new CryptoException(IMessageList.Messages.timestamp_service_request_error(message));
				}

				return response.timeStampToken;
			}
		}
		catch (CryptoException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoException(IMessageList.Messages.timestamp_service_request_error(e.getMessage()), e);
		}
	}
}
