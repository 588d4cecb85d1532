/*
 * Wraps a byte array without copying it; toByteArray returns a copy, and toHexString gives two
 * lowercase digits per byte, so -1 becomes ff.
 */
package com.e1c.g5rt.bytes;

public final class ByteString
{
	private final byte[] bytes;

	private ByteString(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public static ByteString wrap(byte[] bytes)
	{
		return new ByteString(bytes);
	}

	public byte[] toByteArray()
	{
		return bytes.clone();
	}

	public String toHexString()
	{
		StringBuilder hex = new StringBuilder();
		for (byte item : bytes)
			hex.append(String.format("%02x", item));
		return hex.toString();
	}
}
