/*
 * Prints errors to standard error, with an optional message line before them.
 */
package com.pritalia.j2db.util;

public class Debug
{
	public static void error(Throwable t)
	{
		t.printStackTrace();
	}

	public static void error(String message, Throwable t)
	{
		System.err.println(message);
		error(t);
	}
}
