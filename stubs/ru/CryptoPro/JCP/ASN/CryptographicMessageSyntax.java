// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.ASN;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1Type.Asn1SetOf;
import com.objsys.asn1j.runtime.Asn1Type;

import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Attribute;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Certificate;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber;
import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.Name;

/** The types used of the RFC 5652 module, nested under its name. */
public final class CryptographicMessageSyntax
{
	public static class CMSVersion extends Asn1Integer
	{
		public CMSVersion(long value)
		{
			super(value);
		}
	}

	public static class ContentInfo extends Asn1Seq
	{
		public Asn1ObjectIdentifier contentType;
		public Asn1Type content;

		public ContentInfo()
		{
			super("contentType", "0!content");
		}
	}

	public static class SignedData extends Asn1Seq
	{
		public CMSVersion version;
		public DigestAlgorithmIdentifiers digestAlgorithms;
		public EncapsulatedContentInfo encapContentInfo;
		public CertificateSet certificates;
		public SignerInfos signerInfos;

		public SignedData()
		{
			// No crls field is laid out here, unlike the RFC 5652 module, so a [1] crls part is
			// passed over on decode and lost on encode.
			super("version", "digestAlgorithms", "encapContentInfo", "0certificates", "signerInfos");
		}
	}

	public static class EncapsulatedContentInfo extends Asn1Seq
	{
		public Asn1ObjectIdentifier eContentType;
		public Asn1OctetString eContent;

		public EncapsulatedContentInfo(Asn1ObjectIdentifier eContentType, Asn1OctetString eContent)
		{
			super("eContentType", "0!eContent");
			this.eContentType = eContentType;
			this.eContent = eContent;
		}
	}

	public static class SignerInfo extends Asn1Seq
	{
		public CMSVersion version;
		public SignerIdentifier sid;
		public DigestAlgorithmIdentifier digestAlgorithm;
		public SignedAttributes signedAttrs;
		public SignatureAlgorithmIdentifier signatureAlgorithm;
		public SignatureValue signature;
		public UnsignedAttributes unsignedAttrs;

		public SignerInfo()
		{
			super("version", "sid", "digestAlgorithm", "0signedAttrs", "signatureAlgorithm", "signature", "1unsignedAttrs");
		}
	}

	public static class SignerIdentifier extends Asn1Seq
	{
		public IssuerAndSerialNumber issuerAndSerialNumber;

		public SignerIdentifier()
		{
			// Only the issuerAndSerialNumber alternative has a field here, while RFC 5652 also
			// allows a [0] subjectKeyIdentifier.
			super("issuerAndSerialNumber");
			choice = true;
		}

		public void set_issuerAndSerialNumber(IssuerAndSerialNumber issuerAndSerialNumber)
		{
			this.issuerAndSerialNumber = issuerAndSerialNumber;
		}
	}

	public static class IssuerAndSerialNumber extends Asn1Seq
	{
		public Name issuer;
		public CertificateSerialNumber serialNumber;

		public IssuerAndSerialNumber(Name issuer, CertificateSerialNumber serialNumber)
		{
			super("issuer", "serialNumber");
			this.issuer = issuer;
			this.serialNumber = serialNumber;
		}
	}

	public static class CertificateChoices extends Asn1Seq
	{
		public Certificate certificate;

		public CertificateChoices()
		{
			// Only a plain certificate has a field here, and the other RFC 5652 alternatives, such
			// as attribute certificates, have none.
			super("certificate");
			choice = true;
		}

		public void set_certificate(Certificate certificate)
		{
			this.certificate = certificate;
		}
	}

	public static class CertificateSet extends Asn1SetOf<CertificateChoices>
	{
		public CertificateSet(CertificateChoices[] elements)
		{
			super(CertificateChoices.class, 0);
			this.elements = elements;
		}
	}

	public static class DigestAlgorithmIdentifier extends AlgorithmIdentifier
	{
		public DigestAlgorithmIdentifier(int[] algorithm)
		{
			super(algorithm);
		}
	}

	public static class DigestAlgorithmIdentifiers extends Asn1SetOf<DigestAlgorithmIdentifier>
	{
		public DigestAlgorithmIdentifiers(int size)
		{
			super(DigestAlgorithmIdentifier.class, size);
		}
	}

	public static class SignatureAlgorithmIdentifier extends AlgorithmIdentifier
	{
		public SignatureAlgorithmIdentifier(int[] algorithm)
		{
			super(algorithm);
		}
	}

	public static class SignatureValue extends Asn1OctetString
	{
		public SignatureValue(byte[] value)
		{
			super(value);
		}
	}

	public static class SignerInfos extends Asn1SetOf<SignerInfo>
	{
		public SignerInfos(int size)
		{
			super(SignerInfo.class, size);
		}
	}

	public static class SignedAttributes extends Asn1SetOf<Attribute>
	{
		public SignedAttributes(int size)
		{
			super(Attribute.class, size);
		}
	}

	public static class UnsignedAttributes extends Asn1SetOf<Attribute>
	{
		public UnsignedAttributes(int size)
		{
			super(Attribute.class, size);
		}
	}
}
