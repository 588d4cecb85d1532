/*
 * Holds the CMS object identifiers that the signer and verifier compare against, and maps an
 * algorithm name to an OID through a provider's alias entries.
 */
package com.e1c.g5rt.appliedobjects.security.runtime.cryptopro.jcp;

import java.security.Provider;
import java.util.Map;

import ru.CryptoPro.JCP.params.OID;

final class JcpUtils
{
	static final OID OID_DATA = new OID("1.2.840.113549.1.7.1");
	static final OID OID_SIGNED = new OID("1.2.840.113549.1.7.2");
	static final OID OID_CONTENT_TYPE_ATTR = new OID("1.2.840.113549.1.9.3");
	static final OID OID_DIGEST_ATTR = new OID("1.2.840.113549.1.9.4");
	static final OID OID_SIGN_TIME_ATTR = new OID("1.2.840.113549.1.9.5");
	static final OID OID_SIGNATURE_TIMESTAMP_TOKEN = new OID("1.2.840.113549.1.9.16.2.14");

	static OID nameToOid(Provider provider, String algorithm)
	{
		for (Map.Entry<Object, Object> entry : provider.entrySet())
		{
			// An OID alias is keyed "Alg.Alias.<type>.<OID>"
			String alias = entry.getKey().toString().replaceFirst("^Alg\\.Alias\\.\\w+\\.", "");
			// Key "Alg.Alias.MessageDigest.1.2.3" with value "X" gives OID 1.2.3 for name "x",
			// since names match ignoring case; keys without that prefix keep their text and fail
			// the digit check; the first hit in the provider's iteration order wins, and null
			// means no alias.
			if (alias.matches("[0-9.]+") && algorithm.equalsIgnoreCase(entry.getValue().toString()))
				return new OID(alias);
		}
		return null;
	}
}
