/* Stand-in for the Jess rule engine, which is licensed and served by no registry: loads a rule file into an engine. */
package jess;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

/** Evaluates whole source files. */
public final class Batch
{
	private Batch()
	{
	}

	/** Reads the file as text and evaluates each of its top-level forms in the engine; returns the last result. */
	public static Value batch(String file, Rete engine) throws JessException
	{
		String source;
		try
		{
			source = Files.readString(Path.of(file));
		}
		catch (IOException | InvalidPathException e)
		{
			throw new JessException("Cannot read " + file + ": " + e);
		}
		return engine.eval(source);
	}
}
