/* Stand-in for the Jess rule engine, which is licensed and served by no registry: one typed value (string, symbol or Java object). */
package jess;

import java.util.Objects;

/** An immutable value: a string, a symbol (numbers are symbols) or a Java object. */
public class Value
{
	static final int SYMBOL = 1;
	static final int JAVA_OBJECT = 2048;
	static final int STRING = 32768;

	final String text;
	final int type;
	final Object object;

	/** Makes a value of the given type from its text; type 32768 means a string. */
	public Value(String text, int type)
	{
		this(text, type, null);
	}

	Value(Object object)
	{
		this(String.valueOf(object), JAVA_OBJECT, object);
	}

	private Value(String text, int type, Object object)
	{
		this.text = Objects.requireNonNull(text);
		this.type = type;
		this.object = object;
	}

	/** A string prints double-quoted with {@code \} and {@code "} escaped; anything else prints as its bare text. */
	@Override
	public String toString()
	{
		if (type != STRING)
		{
			return text;
		}
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** Values are equal when their types and texts (and Java objects, if any) are equal. */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof Value v && v.type == type && v.text.equals(text) && Objects.equals(v.object, object);
	}

	/** Hashes type and text. */
	@Override
	public int hashCode()
	{
		return Objects.hash(type, text);
	}
}
