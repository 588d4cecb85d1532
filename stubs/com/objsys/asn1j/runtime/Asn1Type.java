// Stand-in for the ASN.1 runtime of CryptoPro JCP.
package com.objsys.asn1j.runtime;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;
import org.bouncycastle.asn1.DLTaggedObject;

/** A value of any type, kept as read and written back the same; each subclass codes its own fields. */
public class Asn1Type
{
	ASN1Primitive der;

	ASN1Primitive toDer() throws ReflectiveOperationException
	{
		return der;
	}

	void fromDer(ASN1Primitive der) throws ReflectiveOperationException
	{
		this.der = der;
	}

	public void encode(Asn1BerEncodeBuffer buffer) throws Asn1Exception, IOException
	{
		encode(buffer, true);
	}

	/** Without explicit, the tag and length are left for the caller to write. */
	public void encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception, IOException
	{
		byte[] encoded;
		try
		{
			encoded = toDer().getEncoded();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			throw new Asn1Exception(e);
		}
		int header = explicit ? 0 : (encoded[1] < 0 ? 2 + (encoded[1] & 0x7f) : 2);
		// Bytes are appended after what the buffer already holds, so values come out in the order
		// encode is called. The ASN1C runtime's buffer fills from the end, so its callers encode
		// the last part first. Its encode also returns the length written, while this one returns
		// nothing.
		buffer.write(encoded, header, encoded.length - header);
	}

	public void decode(Asn1BerDecodeBuffer buffer) throws Asn1Exception, IOException
	{
		ASN1Primitive read = buffer.read();
		try
		{
			fromDer(read);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			throw new Asn1Exception(e);
		}
	}

	/** A value of the type to decode into, made with zeros and nulls. */
	static Asn1Type make(Class<?> type) throws ReflectiveOperationException
	{
		Constructor<?> constructor = type.getConstructors()[0];
		Object[] arguments = new Object[constructor.getParameterCount()];
		for (int i = 0; i < arguments.length; i++)
			if (constructor.getParameterTypes()[i].isPrimitive())
				arguments[i] = 0;
		return (Asn1Type)constructor.newInstance(arguments);
	}

	/** A SEQUENCE, or CHOICE, of the fields named in order; "0x" is [0] IMPLICIT SET OF, "0!x" [0] EXPLICIT. */
	public abstract static class Asn1Seq extends Asn1Type
	{
		private final String[] layout;
		protected boolean choice;

		protected Asn1Seq(String... layout)
		{
			this.layout = layout;
		}

		@Override
		ASN1Primitive toDer() throws ReflectiveOperationException
		{
			ASN1EncodableVector parts = new ASN1EncodableVector();
			for (String item : layout)
			{
				Asn1Type value = (Asn1Type)field(item).get(this);
				if (value != null)
					parts.add(tag(item) < 0 ? value.toDer() : new DLTaggedObject(item.charAt(1) == '!', tag(item), value.toDer()));
			}
			return choice ? parts.get(0).toASN1Primitive() : new DLSequence(parts);
		}

		@Override
		void fromDer(ASN1Primitive der) throws ReflectiveOperationException
		{
			// A field whose part never comes stays null with no error, even if it is required or
			// is a CHOICE that matches no alternative. The ASN1C generated decoders throw in that
			// case.
			int next = 0;
			// A part that no later field takes, such as the text of a PKIStatusInfo, is passed over
			for (ASN1Encodable part : choice ? new ASN1Encodable[] { der } : ASN1Sequence.getInstance(der).toArray())
				for (int i = next; i < layout.length; i++)
					if (take(layout[i], part.toASN1Primitive()))
					{
						next = i + 1;
						break;
					}
		}

		private boolean take(String item, ASN1Primitive part) throws ReflectiveOperationException
		{
			try
			{
				if (tag(item) >= 0)
				{
					ASN1TaggedObject tagged = (ASN1TaggedObject)part;
					if (tagged.getTagNo() != tag(item))
						return false;
					part = item.charAt(1) == '!' ? tagged.getExplicitBaseObject().toASN1Primitive() : ASN1Set.getInstance(tagged, false);
				}
				Asn1Type value = make(field(item).getType());
				value.fromDer(part);
				field(item).set(this, value);
				return true;
			}
			catch (RuntimeException e)
			{
				return false;
			}
		}

		private Field field(String item) throws NoSuchFieldException
		{
			return getClass().getField(item.replaceFirst("^\\d!?", ""));
		}

		private static int tag(String item)
		{
			return Character.isDigit(item.charAt(0)) ? item.charAt(0) - '0' : -1;
		}
	}

	/** A SET OF its elements, in the order given. */
	@SuppressWarnings("unchecked")
	public abstract static class Asn1SetOf<T extends Asn1Type> extends Asn1Type
	{
		private final Class<T> type;
		public T[] elements;

		protected Asn1SetOf(Class<T> type, int size)
		{
			this.type = type;
			elements = (T[])Array.newInstance(type, size);
		}

		@Override
		ASN1Primitive toDer() throws ReflectiveOperationException
		{
			ASN1EncodableVector parts = new ASN1EncodableVector();
			for (T element : elements)
				parts.add(element.toDer());
			return new DLSet(parts);
		}

		@Override
		void fromDer(ASN1Primitive der) throws ReflectiveOperationException
		{
			ASN1Set set = ASN1Set.getInstance(der);
			elements = (T[])Array.newInstance(type, set.size());
			for (int i = 0; i < elements.length; i++)
			{
				elements[i] = type.cast(make(type));
				elements[i].fromDer(set.getObjectAt(i).toASN1Primitive());
			}
		}
	}

	public static class Asn1Integer extends Asn1Type
	{
		public long value;

		public Asn1Integer(long value)
		{
			this.value = value;
		}

		@Override
		ASN1Primitive toDer()
		{
			return new ASN1Integer(value);
		}

		@Override
		void fromDer(ASN1Primitive der)
		{
			value = ASN1Integer.getInstance(der).longValueExact();
		}
	}

	public static class Asn1BigInteger extends Asn1Type
	{
		public BigInteger value;

		public Asn1BigInteger(BigInteger value)
		{
			this.value = value;
		}

		@Override
		ASN1Primitive toDer()
		{
			return new ASN1Integer(value);
		}

		@Override
		void fromDer(ASN1Primitive der)
		{
			value = ASN1Integer.getInstance(der).getValue();
		}
	}

	public static class Asn1BitString extends Asn1Type
	{
		/**
		 * Unlike the ASN1C class, this one keeps no count of bits. Encoding marks no unused bits,
		 * and decoding drops the count the data gives.
		 */
		public byte[] value;

		@Override
		ASN1Primitive toDer()
		{
			return new DERBitString(value);
		}

		@Override
		void fromDer(ASN1Primitive der)
		{
			value = ASN1BitString.getInstance(der).getBytes();
		}
	}
}
