/*
 * Marker annotation without elements, placed on parameters that accept null, as in
 * IPkcs7Signer.sign.
 */
package com.e1c.annotations;

public @interface Nullable
{
}
