// Stand-in for CryptoPro JCP.
package ru.CryptoPro.JCP.params;

import java8.util.J8Arrays;

public final class OID
{
	public final int[] value;

	public OID(String dotted)
	{
		value = J8Arrays.stream(dotted.split("\\.")).mapToInt(Integer::parseInt).toArray();
	}
}
