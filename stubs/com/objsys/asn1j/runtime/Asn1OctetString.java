// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

public class Asn1OctetString extends Asn1Type
{
	public byte[] value;

	public Asn1OctetString(byte[] value)
	{
		this.value = value;
	}

	@Override
	ASN1Primitive toDer()
	{
		return new DEROctetString(value);
	}

	@Override
	void fromDer(ASN1Primitive der)
	{
		value = ASN1OctetString.getInstance(der).getOctets();
	}
}
