// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

public class Asn1BerDecodeBuffer
{
	private final ASN1InputStream stream;

	public Asn1BerDecodeBuffer(byte[] data)
	{
		stream = new ASN1InputStream(data);
	}

	public Asn1BerDecodeBuffer(InputStream data)
	{
		stream = new ASN1InputStream(data);
	}

	ASN1Primitive read() throws IOException
	{
		return stream.readObject();
	}
}
