// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.tools;

import java.security.PrivateKey;

public final class AlgorithmTools
{
	/** That of a GOST R 34.10-2001 key, else of a 256-bit GOST R 34.10-2012 key. */
	public static String getSignatureAlgorithmByPrivateKey(PrivateKey key)
	{
		return key.getAlgorithm().equals("ECGOST3410") ? "GOST3411withGOST3410EL" : "GOST3411_2012_256withGOST3410_2012_256";
	}
}
