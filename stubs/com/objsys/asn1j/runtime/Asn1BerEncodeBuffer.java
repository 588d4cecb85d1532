// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import java.io.ByteArrayOutputStream;

public class Asn1BerEncodeBuffer extends ByteArrayOutputStream
{
	public byte[] getMsgCopy()
	{
		return toByteArray();
	}
}
