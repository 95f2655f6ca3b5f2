/*
 * Process-level server services: bean and look-and-feel managers, the server process id, native
 * shutdown and runtime licence checks.
 */
package com.pritalia.j2db.server.shared;

import com.pritalia.j2db.IBeanManager;
import com.pritalia.j2db.ILAFManager;

public interface IApplicationServerSingleton
{
	IBeanManager createBeanManager(ClassLoader classLoader);

	ILAFManager getLafManager();

	void setServerProcess(String clientId);

	void doNativeShutdown();

	boolean checkRuntimeLicense(String name, String key);
}
