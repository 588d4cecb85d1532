// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.tools;

import java.security.PrivateKey;

public final class AlgorithmTools
{
	public static String getSignatureAlgorithmByPrivateKey(PrivateKey key)
	{
		// Any other key, 512-bit ones included, gets the 256-bit name here, where JCP names the
		// 512-bit algorithm for those.
		return key.getAlgorithm().equals("ECGOST3410") ? "GOST3411withGOST3410EL" : "GOST3411_2012_256withGOST3410_2012_256";
	}
}
