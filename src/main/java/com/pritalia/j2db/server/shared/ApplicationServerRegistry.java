/*
 * Process-wide lookup of services by their interface class, held in a concurrent map. get returns
 * the registered server singleton or null, and clear makes it return null again.
 */
package com.pritalia.j2db.server.shared;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationServerRegistry
{
	private static final Map<Class< ? >, Object> services = new ConcurrentHashMap<Class< ? >, Object>();

	public static IApplicationServerSingleton get()
	{
		return (IApplicationServerSingleton)getService(IApplicationServerSingleton.class);
	}

	public static Object getService(Class< ? > type)
	{
		return services.get(type);
	}

	public static void registerService(Class< ? > type, Object service)
	{
		// A new registration for the same class replaces the old one.
		services.put(type, service);
	}

	public static void clear()
	{
		services.clear();
	}
}
