/*
 * Appends timestamped messages to warnings.txt under the root path from Settings, and can empty
 * that file. Each call opens and closes the file itself, so no stream is kept between calls.
 */
package jalrofen.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

public class Logger
{
	public static void addEntry(String message)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(Settings.getInstance().getRootPath() + "warnings.txt", true);
			PrintStream p = new PrintStream(out);

			p.println(Calendar.getInstance().getTime() + ": " + message);
			p.close();
		}
		catch (FileNotFoundException e)
		{
			// When the file cannot be opened, the message is only reported on stderr, and the
			// caller is not told.
			System.err.println("Logger.addEntry: Error writing to file");
		}
	}

	public static void clearLog()
	{
		try
		{
			// opening the file without append truncates it
			FileOutputStream out = new FileOutputStream(Settings.getInstance().getRootPath() + "warnings.txt", false);
			out.close();
		}
		catch (IOException e)
		{
			System.err.println("Logger.clearLog: Error clearing a file");
		}
	}
}
