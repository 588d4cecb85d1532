/*
 * Checks signed data read from a stream and returns the signer's certificate.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.spi;

import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;

import java.io.InputStream;

public interface IPkcs7Verifier
{
	DigitalCertificate verify(InputStream data);
}
