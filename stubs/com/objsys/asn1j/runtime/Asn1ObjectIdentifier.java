// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

import ru.CryptoPro.JCP.params.OID;

public class Asn1ObjectIdentifier extends Asn1Type
{
	public int[] value;

	public Asn1ObjectIdentifier(int[] value)
	{
		this.value = value;
	}

	@Override
	ASN1Primitive toDer()
	{
		return new ASN1ObjectIdentifier(toString());
	}

	@Override
	void fromDer(ASN1Primitive der)
	{
		value = new OID(ASN1ObjectIdentifier.getInstance(der).getId()).value;
	}

	@Override
	public String toString()
	{
		return J8Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining("."));
	}
}
