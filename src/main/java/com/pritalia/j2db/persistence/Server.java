/*
 * Holds one configured database connection and the repository that made it; testConnection opens
 * and closes a real JDBC connection.
 */
package com.pritalia.j2db.persistence;

import java.sql.DriverManager;

/**
 * A database server that the settings define by its JDBC url, user and password.
 */
public class Server implements IServerInternal
{
	private final String name;
	private final String url;
	private final String user;
	private final String password;
	private final Repository serverManager;

	public Server(String name, String url, String user, String password, Repository serverManager)
	{
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
		this.serverManager = serverManager;
	}

	public String getName()
	{
		return name;
	}

	public void testConnection(int timeoutSeconds) throws Exception
	{
		// The login timeout is global to DriverManager, so it also applies to later connections
		// made anywhere in the process.
		DriverManager.setLoginTimeout(timeoutSeconds);
		// A connect failure propagates as the thrown exception; on success the connection is
		// closed at once.
		DriverManager.getConnection(url, user, password).close();
	}

	public Repository getServerManager()
	{
		return serverManager;
	}
}
