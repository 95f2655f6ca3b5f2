/*
 * Connects from here, so the first getApplicationServer call happens only after the server is
 * registered.
 */
package com.pritalia.j2db.runtime;

/**
 * Run once the application server has started: the client connects to it.
 */
class ServerStarterCallback implements Runnable
{
	final J2DBRuntimeClient client;

	ServerStarterCallback(J2DBRuntimeClient client)
	{
		this.client = client;
	}

	public void run()
	{
		client.getApplicationServer();
	}
}
