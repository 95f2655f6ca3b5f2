/*
 * Adds a timed connection test and the repository that the server belongs to.
 */
package com.pritalia.j2db.persistence;

public interface IServerInternal extends IServer
{
	void testConnection(int timeoutSeconds) throws Exception;

	Repository getServerManager();
}
