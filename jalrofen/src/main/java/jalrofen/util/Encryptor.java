package jalrofen.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * One-way encryption of passwords: the same input always gives the same hex string, so a password
 * is checked by encrypting it and comparing the result with the stored value.
 */
public class Encryptor
{
	private static Encryptor encryptor = null;

	private Encryptor()
	{
	}

	public static Encryptor getEncryptor()
	{
		if (encryptor == null)
		{
			encryptor = new Encryptor();
		}
		return encryptor;
	}

	/**
	 * @return the SHA-256 digest of the UTF-8 bytes of the input, as lower-case hex.
	 */
	public String encrypt(String input)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return HexFormat.of().formatHex(digest.digest(input.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform provides SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
