/*
 * Single-constant enum that marks one key store type as an IG5Type.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.IG5Type;

public enum CryptoProKeyStoreType implements IG5Type
{
	INSTANCE
}
