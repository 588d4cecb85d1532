// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.ASN;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Type.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1Type.Asn1SetOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.math.BigInteger;

/** The types used of the RFC 5280 module, nested under its name. */
public final class PKIX1Explicit88
{
	public static class AlgorithmIdentifier extends Asn1Seq
	{
		public Asn1ObjectIdentifier algorithm;
		public Asn1Type parameters;

		public AlgorithmIdentifier(int[] algorithm)
		{
			super("algorithm", "parameters");
			this.algorithm = new Asn1ObjectIdentifier(algorithm);
		}
	}

	public static class Attribute extends Asn1Seq
	{
		public Asn1ObjectIdentifier type;
		public Attribute_values values;

		public Attribute(int[] type, Attribute_values values)
		{
			super("type", "values");
			this.type = new Asn1ObjectIdentifier(type);
			this.values = values;
		}
	}

	public static class Attribute_values extends Asn1SetOf<Asn1Type>
	{
		public Attribute_values(int size)
		{
			super(Asn1Type.class, size);
		}
	}

	/**
	 * Empty in this stub, unlike JCP, where Certificate is the RFC 5280 sequence of signed part,
	 * signature algorithm and signature value.
	 */
	public static class Certificate extends Asn1Type
	{
	}

	public static class Name extends Asn1Type
	{
	}

	public static class CertificateSerialNumber extends Asn1BigInteger
	{
		public CertificateSerialNumber(BigInteger value)
		{
			super(value);
		}
	}
}
