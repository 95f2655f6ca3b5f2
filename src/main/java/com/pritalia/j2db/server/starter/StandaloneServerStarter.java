/*
 * Starts the in-process application server and registers it under both server interfaces, so every
 * later registry lookup finds the same object.
 */
package com.pritalia.j2db.server.starter;

import com.pritalia.j2db.persistence.Repository;
import com.pritalia.j2db.server.shared.ApplicationServerRegistry;
import com.pritalia.j2db.server.shared.IApplicationServer;
import com.pritalia.j2db.server.shared.IApplicationServerSingleton;

import java.io.File;
import java.util.Properties;

public class StandaloneServerStarter
{
	/**
	 * Starts and registers the application server of this process only: no remote services, arguments, home or class
	 * loader. The hook runs when it shuts down, the callback once it is up.
	 */
	public static void initStandalone(Runnable shutdownHook, String[] arguments, File home, ClassLoader classLoader, Runnable startedCallback,
		boolean startRMI, boolean startWebServer, boolean startClientService, Properties settings)
	{
		// The repository reads the settings passed in; of the other arguments only the hook and
		// the callback are used.
		ApplicationServer server = new ApplicationServer(new Repository(settings), shutdownHook);
		ApplicationServerRegistry.registerService(IApplicationServer.class, server);
		ApplicationServerRegistry.registerService(IApplicationServerSingleton.class, server);
		// The callback runs on the caller's thread after both registrations, so it can already
		// look the server up.
		if (startedCallback != null) startedCallback.run();
	}
}
