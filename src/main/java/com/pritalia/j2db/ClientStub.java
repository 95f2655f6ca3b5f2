/*
 * Wraps a J2DBClient as the user-client object that the client binds and registers with the
 * application server.
 */
package com.pritalia.j2db;

import com.pritalia.j2db.dataprocessing.IUserClient;
import com.pritalia.j2db.smart.J2DBClient;

public class ClientStub implements IUserClient
{
	final J2DBClient client;

	public ClientStub(J2DBClient client)
	{
		this.client = client;
	}
}
