/*
 * Marker interface with no methods, implemented by CryptoProKeyStoreType.
 */
package com.e1c.g5rt.types;

public interface IG5Type
{
}
