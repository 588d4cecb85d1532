/*
 * Links an X.509 certificate to its issuer's certificate, which is null at the top, and
 * getCertificateChain walks those links into a list that starts with this certificate.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class DigitalCertificate
{
	private final X509Certificate certificate;
	private final DigitalCertificate issuerCertificate;

	public DigitalCertificate(X509Certificate certificate, DigitalCertificate issuerCertificate)
	{
		this.certificate = certificate;
		this.issuerCertificate = issuerCertificate;
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public DigitalCertificate getIssuerCertificate()
	{
		return issuerCertificate;
	}

	public List<DigitalCertificate> getCertificateChain()
	{
		List<DigitalCertificate> chain = new ArrayList<>();
		// Each step adds one node and moves to its issuer, so a signer linked to a self-signed
		// root gives [signer, root].
		for (DigitalCertificate item = this; item != null; item = item.issuerCertificate)
			chain.add(item);
		return chain;
	}
}
