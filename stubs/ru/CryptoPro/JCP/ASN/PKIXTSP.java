// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.ASN;

import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Type.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1Type;

import java.math.BigInteger;

import ru.CryptoPro.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;

/** The types used of the RFC 3161 module, nested under its name. */
public final class PKIXTSP
{
	public static class MessageImprint extends Asn1Seq
	{
		public AlgorithmIdentifier hashAlgorithm;
		public Asn1OctetString hashedMessage;

		public MessageImprint(AlgorithmIdentifier hashAlgorithm, byte[] hashedMessage)
		{
			super("hashAlgorithm", "hashedMessage");
			this.hashAlgorithm = hashAlgorithm;
			this.hashedMessage = new Asn1OctetString(hashedMessage);
		}
	}

	public static class TimeStampReq_version extends Asn1BigInteger
	{
		public TimeStampReq_version(BigInteger value)
		{
			super(value);
		}
	}

	public static class TimeStampReq extends Asn1Seq
	{
		public TimeStampReq_version version;
		public MessageImprint messageImprint;
		public Asn1ObjectIdentifier reqPolicy;
		public Asn1BigInteger nonce;
		public Asn1Boolean certReq;
		public Asn1Type extensions;

		public TimeStampReq(TimeStampReq_version version, MessageImprint messageImprint, Asn1ObjectIdentifier reqPolicy, Asn1BigInteger nonce, Asn1Boolean certReq, Asn1Type extensions)
		{
			super("version", "messageImprint", "reqPolicy", "nonce", "certReq", "0extensions");
			this.version = version;
			this.messageImprint = messageImprint;
			this.reqPolicy = reqPolicy;
			this.nonce = nonce;
			this.certReq = certReq;
			this.extensions = extensions;
		}
	}

	public static class TimeStampResp extends Asn1Seq
	{
		public PKIStatusInfo status;
		public TimeStampToken timeStampToken;

		public TimeStampResp()
		{
			super("status", "timeStampToken");
		}
	}

	public static class PKIStatusInfo extends Asn1Seq
	{
		public Asn1Integer status;
		public Asn1BitString failInfo;

		public PKIStatusInfo()
		{
			super("status", "failInfo");
		}
	}

	/**
	 * Empty in this stub, unlike JCP, where the token is a CMS ContentInfo holding signed data, as
	 * RFC 3161 defines it.
	 */
	public static class TimeStampToken extends Asn1Type
	{
	}
}
