// Stand-in for CryptoPro JCP: its HDImageStore key store, held in memory.
package ru.CryptoPro.JCP.KeyStore;

import java.security.KeyStore;
import java.security.UnrecoverableEntryException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi;

/** The entry calls are its own; the base, holding nothing, answers the calls no caller makes. */
public final class MemoryStore extends BcKeyStoreSpi.Std
{
	private final Map<String, KeyStore.Entry> entries = new HashMap<>();
	private final Map<String, char[]> passwords = new HashMap<>();

	@Override
	public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection)
	{
		char[] password = ((KeyStore.PasswordProtection)protection).getPassword();
		entries.put(alias, entry);
		passwords.put(alias, (password == null) ? null : password.clone());
	}

	@Override
	public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) throws UnrecoverableEntryException
	{
		if (entries.containsKey(alias) && !Arrays.equals(passwords.get(alias), ((KeyStore.PasswordProtection)protection).getPassword()))
			throw new UnrecoverableEntryException("Wrong password for " + alias);
		return entries.get(alias);
	}

	@Override
	public boolean engineIsKeyEntry(String alias)
	{
		return entries.get(alias) instanceof JCPPrivateKeyEntry;
	}
}
