/*
 * What a client needs from the server: its repository, and registration, which answers with an
 * array of values.
 */
package com.pritalia.j2db.server.shared;

import com.pritalia.j2db.ClientInfo;
import com.pritalia.j2db.dataprocessing.IUserClient;
import com.pritalia.j2db.persistence.Repository;

public interface IApplicationServer
{
	Repository getRepository();

	Object[] register(IUserClient client, ClientInfo clientInfo);
}
