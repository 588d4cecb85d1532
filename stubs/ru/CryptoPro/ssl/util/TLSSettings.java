// Stand-in for CryptoPro JCP's TLS settings.
package ru.CryptoPro.ssl.util;

public final class TLSSettings
{
	public static boolean getDefaultCRLRevocationOnline()
	{
		return Boolean.getBoolean("ru.CryptoPro.ssl.crlRevocationOnline");
	}
}
