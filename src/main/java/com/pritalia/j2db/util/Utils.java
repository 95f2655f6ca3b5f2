/*
 * Small helpers: lenient boolean parsing and platform detection from the os.name property.
 */
package com.pritalia.j2db.util;

public class Utils
{
	public static boolean getAsBoolean(Object value)
	{
		// Trims the text and ignores case, so " TRUE " gives true, while null or any other text
		// gives false.
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * @return 1 for Windows, 2 for Mac OS, 3 for Linux and other Unix
	 */
	public static int getPlatform()
	{
		// Mac is tested first; any OS name that starts with neither Windows nor Mac gives 3.
		if (isAppleMacOS()) return 2;
		return System.getProperty("os.name").startsWith("Windows") ? 1 : 3;
	}

	public static boolean isAppleMacOS()
	{
		return System.getProperty("os.name").startsWith("Mac");
	}
}
