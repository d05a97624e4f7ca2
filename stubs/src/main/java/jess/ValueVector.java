/* Stand-in for the Jess rule engine, which is licensed and served by no registry: an ordered list of values. */
package jess;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A growable list of values. */
public class ValueVector
{
	private final List<Value> values = new ArrayList<>();

	/** Appends a value and returns this vector. */
	public ValueVector add(Value value)
	{
		values.add(value);
		return this;
	}

	/** The values' printed forms joined by single spaces. */
	@Override
	public String toString()
	{
		return values.stream().map(Value::toString).collect(Collectors.joining(" "));
	}
}
