// Stand-in for CryptoPro JCP's TLS settings.
package ru.CryptoPro.ssl.util;

public final class TLSSettings
{
	/** Set by the system property ru.CryptoPro.ssl.crlRevocationOnline; false when unset. */
	public static boolean getDefaultCRLRevocationOnline()
	{
		return Boolean.getBoolean("ru.CryptoPro.ssl.crlRevocationOnline");
	}
}
