/*
 * A solution as the client loads and serializes it. Its meta data and login flag are written,
 * while the repository and server proxies are transient and are null after deserialization.
 */
package com.pritalia.j2db.persistence;

import java.io.Serializable;
import java.util.Map;

public class Solution implements Serializable
{
	private final SolutionMetaData solutionMetaData;
	/**
	 * Defaults to true, so a loaded solution asks for a login unless a caller turns it off.
	 */
	private boolean mustAuthenticate = true;
	private transient Repository repository;
	private transient Map<String, IServer> serverProxies;

	public Solution(SolutionMetaData solutionMetaData)
	{
		this.solutionMetaData = solutionMetaData;
	}

	public String getName()
	{
		return solutionMetaData.getName();
	}

	public SolutionMetaData getSolutionMetaData()
	{
		return solutionMetaData;
	}

	public boolean getMustAuthenticate()
	{
		return mustAuthenticate;
	}

	public void setMustAuthenticate(boolean mustAuthenticate)
	{
		this.mustAuthenticate = mustAuthenticate;
	}

	public void setRepository(Repository repository)
	{
		this.repository = repository;
	}

	public void setServerProxies(Map<String, IServer> serverProxies)
	{
		this.serverProxies = serverProxies;
	}
}
