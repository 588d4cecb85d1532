/*
 * Builds the English messages used in CryptoException; each static method appends its reason or
 * name to a fixed prefix.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

public interface IMessageList
{
	interface Messages
	{
		static String key_store_create_error(String reason)
		{
			return "Cannot create key store: " + reason;
		}

		static String key_store_request_error(String reason)
		{
			return "Key store failed: " + reason;
		}

		static String signature_algorithm_not_found(String algorithm)
		{
			return "No signature algorithm " + algorithm;
		}

		static String signature_invalid_key()
		{
			return "Invalid signing key";
		}

		static String signature_generation_error(String reason)
		{
			return "Cannot sign: " + reason;
		}

		static String timestamp_service_request_error(String reason)
		{
			return "Timestamp service failed: " + reason;
		}

		/**
		 * JcpPkcs7Verifier builds every failure with this; reason "the signature value does not
		 * match" gives "Invalid signature: the signature value does not match".
		 */
		static String signature_verification_error(String reason)
		{
			return "Invalid signature: " + reason;
		}
	}
}
