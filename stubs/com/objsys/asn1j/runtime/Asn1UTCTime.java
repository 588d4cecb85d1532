// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import java.util.Calendar;

import org.bouncycastle.asn1.DERUTCTime;

public class Asn1UTCTime extends Asn1Type
{
	public void setTime(Calendar time)
	{
		der = new DERUTCTime(time.getTime());
	}
}
