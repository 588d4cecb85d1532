// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import org.bouncycastle.asn1.ASN1Boolean;

public class Asn1Boolean extends Asn1Type
{
	public static final Asn1Boolean TRUE_VALUE = new Asn1Boolean();

	private Asn1Boolean()
	{
		der = ASN1Boolean.TRUE;
	}
}
