/*
 * Reads server definitions from the settings keys server.<name>.url, .user and .password, and
 * lists solutions as the visible subfolders of the working folder, sorted by name. It also keeps
 * column-info providers in memory for each pair of server and client id.
 */
package com.pritalia.j2db.persistence;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The solutions of the workspace (the working folder, one folder each) and the servers of the settings.
 */
public class Repository
{
	private final Properties settings;
	private final Map<String, Object> columnInfoProviders = new HashMap<String, Object>();

	public Repository(Properties settings)
	{
		this.settings = settings;
	}

	public IServer getServer(String name)
	{
		String prefix = "server." + name + ".";
		String url = settings.getProperty(prefix + "url");
		// A server exists only if its url key is set; user and password may be null.
		if (url == null) return null;
		return new Server(name, url, settings.getProperty(prefix + "user"), settings.getProperty(prefix + "password"), this);
	}

	public RootObjectMetaData[] getRootObjectMetaDatasForType(int type)
	{
		File[] folders = new File(System.getProperty("user.dir")).listFiles(file -> file.isDirectory() && !file.isHidden());
		return Arrays.stream(folders).map(File::getName).sorted().map(SolutionMetaData::new).toArray(RootObjectMetaData[]::new);
	}

	public void setGlobalColumnInfoProviders(IServerInternal server, Object providers, String clientId)
	{
		// The key joins server name and client id with a slash, as db/42; a later call for the
		// same pair replaces the earlier providers.
		columnInfoProviders.put(server.getName() + '/' + clientId, providers);
	}
}
