/*
 * Passed as the server's shutdown hook, so doNativeShutdown ends by saving the client's settings.
 */
package com.pritalia.j2db.runtime;

/**
 * Run by the application server when it shuts down: the client saves its settings.
 */
class ServerStarterHook implements Runnable
{
	final J2DBRuntimeClient client;

	ServerStarterHook(J2DBRuntimeClient client)
	{
		this.client = client;
	}

	public void run()
	{
		client.saveSettings();
	}
}
