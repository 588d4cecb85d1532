// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import org.bouncycastle.asn1.DERNull;

public class Asn1Null extends Asn1Type
{
	public Asn1Null()
	{
		der = DERNull.INSTANCE;
	}
}
