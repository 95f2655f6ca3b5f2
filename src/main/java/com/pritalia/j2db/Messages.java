/*
 * Looks up texts in the messages bundle, which is loaded once with the class. A missing key comes
 * back wrapped in exclamation marks, such as !title! for title, instead of throwing.
 */
package com.pritalia.j2db;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.pritalia.j2db.messages");

	public static String getString(String key)
	{
		try
		{
			return BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
