/*
 * Creates one shared settings object on the first request, under a lock so that all threads get
 * the same instance.
 */
package com.pritalia.j2db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings, loaded from {@link #FILE_NAME} in the working folder when it is there.
 */
public class Settings extends Properties
{
	public static final String FILE_NAME = "settings.properties";

	private static Settings instance;

	public static synchronized Settings getInstance()
	{
		if (instance == null)
		{
			instance = new Settings();
			File file = new File(System.getProperty("user.dir"), FILE_NAME);
			// With no file the settings start empty. A read failure is logged and keeps whatever
			// was loaded before the failure.
			if (file.exists())
			{
				try (InputStream in = new FileInputStream(file))
				{
					instance.load(in);
				}
				catch (Exception ex)
				{
					Debug.error(ex);
				}
			}
		}
		return instance;
	}
}
