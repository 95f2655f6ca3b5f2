/*
 * One object serves both server interfaces for the current process. It hands out the repository it
 * was given and registers each client with a random id. On native shutdown it runs the hook it was
 * built with.
 */
package com.pritalia.j2db.server.starter;

import com.pritalia.j2db.ClientInfo;
import com.pritalia.j2db.IBeanManager;
import com.pritalia.j2db.ILAFManager;
import com.pritalia.j2db.dataprocessing.IUserClient;
import com.pritalia.j2db.persistence.Repository;
import com.pritalia.j2db.server.shared.IApplicationServer;
import com.pritalia.j2db.server.shared.IApplicationServerSingleton;

import java.util.UUID;

import javax.swing.UIManager;

/**
 * The application server that runs in the program's own process.
 */
class ApplicationServer implements IApplicationServer, IApplicationServerSingleton
{
	private final Repository repository;
	private final Runnable shutdownHook;
	private String serverProcess;

	ApplicationServer(Repository repository, Runnable shutdownHook)
	{
		this.repository = repository;
		this.shutdownHook = shutdownHook;
	}

	public Repository getRepository()
	{
		return repository;
	}

	public Object[] register(IUserClient client, ClientInfo clientInfo)
	{
		// The first element is a new random UUID string on every call, so the same client gets a
		// different id each time it registers.
		return new Object[] { UUID.randomUUID().toString() };
	}

	public IBeanManager createBeanManager(ClassLoader classLoader)
	{
		return new IBeanManager()
		{
		};
	}

	public ILAFManager getLafManager()
	{
		// Names the cross-platform look and feel, so every client using this manager looks the
		// same on each OS.
		return UIManager::getCrossPlatformLookAndFeelClassName;
	}

	public void setServerProcess(String clientId)
	{
		serverProcess = clientId;
	}

	public void doNativeShutdown()
	{
		// With no hook, as when the wizard starts the server, native shutdown does nothing.
		if (shutdownHook != null) shutdownHook.run();
	}

	// licences come from a licence server that this program does not have: every name and key is refused
	public boolean checkRuntimeLicense(String name, String key)
	{
		return false;
	}
}
