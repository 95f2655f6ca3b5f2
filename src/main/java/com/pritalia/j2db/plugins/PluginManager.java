/*
 * Keeps the class loader for plugins; the client passes its own class's loader.
 */
package com.pritalia.j2db.plugins;

public class PluginManager
{
	private final ClassLoader classLoader;

	public PluginManager(ClassLoader classLoader)
	{
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader()
	{
		return classLoader;
	}
}
