/*
 * Carries the client id, which is null until something sets it.
 */
package com.pritalia.j2db;

public class ClientInfo
{
	private String clientId;

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}
}
