// Stand-in for CryptoPro JCP: its provider, with Bouncy Castle's engines behind the JCP names.
package ru.CryptoPro.JCP;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import ru.CryptoPro.JCP.KeyStore.MemoryStore;

/** Its key pair generators, Bouncy Castle's, need an ECGenParameterSpec. */
public final class JCP extends Provider
{
	// Type, JCP name, Bouncy Castle's name, OID alias
	private static final String[] SERVICES = {
		"MessageDigest", "GOST3411", "GOST3411", "1.2.643.2.2.9",
		"MessageDigest", "GOST3411_2012_256", "GOST3411-2012-256", "1.2.643.7.1.1.2.2",
		"Signature", "GOST3411withGOST3410EL", "GOST3411WITHECGOST3410", "1.2.643.2.2.3",
		"Signature", "GOST3411_2012_256withGOST3410_2012_256", "GOST3411-2012-256WITHECGOST3410-2012-256", "1.2.643.7.1.1.3.2",
		"KeyPairGenerator", "GOST3410EL", "ECGOST3410", null,
		"KeyPairGenerator", "GOST3410_2012_256", "ECGOST3410-2012", null };

	public JCP()
	{
		super("JCP", 1.0, "Stand-in for CryptoPro JCP");
		// Making Bouncy Castle's provider also lets its engines read keys that another provider parsed
		Provider bouncyCastle = new BouncyCastleProvider();
		for (int i = 0; i < SERVICES.length; i += 4)
		{
			put(SERVICES[i] + "." + SERVICES[i + 1], bouncyCastle.getService(SERVICES[i], SERVICES[i + 2]).getClassName());
			if (SERVICES[i + 3] != null)
				put("Alg.Alias." + SERVICES[i] + "." + SERVICES[i + 3], SERVICES[i + 1]);
		}
		put("KeyStore.HDImageStore", MemoryStore.class.getName());
	}
}
