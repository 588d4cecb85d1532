/*
 * Key algorithms that a provider maps to its own key-pair generator names.
 */
package com.e1c.g5rt.appliedobjects.security.common;

public enum AsymmetricCryptoAlgorithm
{
	GOST3410_2001,
	GOST3410_2012,
	RSA
}
