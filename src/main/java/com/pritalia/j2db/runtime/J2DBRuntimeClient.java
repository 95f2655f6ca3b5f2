/*
 * Starts a desktop client that reads its settings and solutions from a gzip-compressed object file
 * on disk instead of a login or repository lookup, then starts an in-process standalone server and
 * runs the usual client setup against it. startupApplication drives the whole sequence. The
 * overridden hooks either return fixed values, do nothing, or fetch services from
 * ApplicationServerRegistry instead of a remote connection. The solutions map, filled during
 * startup, gets the repository and a one-entry server proxy map once testServerConnection
 * succeeds. Static flags and a counter are shared with LicenseDialog, which reads debugMode and
 * increments trailCounter.
 */
package com.pritalia.j2db.runtime;

import com.pritalia.j2db.ClientStub;
import com.pritalia.j2db.IBeanManager;
import com.pritalia.j2db.ILAFManager;
import com.pritalia.j2db.Messages;
import com.pritalia.j2db.dataprocessing.IUserClient;
import com.pritalia.j2db.persistence.IActiveSolutionHandler;
import com.pritalia.j2db.persistence.IServer;
import com.pritalia.j2db.persistence.IServerInternal;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.preference.ApplicationPreferences;
import com.pritalia.j2db.server.shared.ApplicationServerRegistry;
import com.pritalia.j2db.server.shared.IApplicationServer;
import com.pritalia.j2db.server.shared.IApplicationServerSingleton;
import com.pritalia.j2db.server.starter.StandaloneServerStarter;
import com.pritalia.j2db.smart.J2DBClient;
import com.pritalia.j2db.util.Debug;
import com.pritalia.j2db.util.Settings;
import com.pritalia.j2db.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.swing.Action;

public class J2DBRuntimeClient extends J2DBClient
{
	/**
	 * Set by testServerConnection from settings and reused to fetch the same server when wiring
	 * solution proxies, so it is null until that test runs.
	 */
	protected String serverName;

	String solutionName;
	/**
	 * Keyed by solution name. Holds the main solution and any modules read from the startup file;
	 * a module with the same name as an earlier entry replaces it.
	 */
	final Map<String, Solution> solutions = new HashMap<String, Solution>();

	/**
	 * Public static mutable state shared across classes: createMainPanel and LicenseDialog
	 * increment trailCounter, and getActions reads it.
	 */
	public static int trailCounter = 0;
	public static boolean debugMode = false;
	public static boolean remoteFlag = false;

	public static void main(String[] args)
	{
		new J2DBRuntimeClient().startupApplication(args);
	}

	protected J2DBRuntimeClient()
	{
	}

	/**
	 * The stream must be read in the order it was written: a settings object, the main solution, a
	 * module count int, then a Solution array only when the count is positive. Any exception stops
	 * the rest of startup, is logged, and closes the file.
	 */
	public void startupApplication(String[] argv)
	{
		FileInputStream fis = null;
		try
		{
			handleArguments(argv);

			System.setProperty(strings[10], strings[9]);
			initSecurityManager();
			// read the settings and the solutions from the startup file

			File startupFile = new File(System.getProperty(strings[8]), strings[13]);
			fis = new FileInputStream(startupFile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			GZIPInputStream gzs = new GZIPInputStream(bis);
			ObjectInputStream is = new ObjectInputStream(gzs);
			// Settings from the file are merged into the shared singleton, so initSettings can
			// then override one entry with a system property value.
			settings = Settings.getInstance();
			settings.putAll((Settings)is.readObject());//read the settings file into memory
			initSettings();
			logStartUp();

			Solution sol = (Solution)is.readObject();
			solutions.put(sol.getName(), sol);
			solutionName = sol.getName();

			Solution[] mods = null;
			// A failure while reading modules is logged, and startup continues with only the main
			// solution registered.
			try
			{
				int modCount = is.readInt();
				if (modCount > 0)
				{
					mods = (Solution[])is.readObject();

					// register the modules as well
					for (Solution mod : mods)
					{
						solutions.put(mod.getName(), mod);
					}
				}
			}
			catch (Exception ex)
			{
				Debug.error(ex);
			}
			// Closing the object stream also closes the wrapped gzip, buffer and file streams; the
			// catch below closes fis only when this line was not reached.
			is.close();
			sol.setMustAuthenticate(false);
			// startStandaloneServer reports its own failures instead of throwing them, so the UI
			// and user client are still built after a failed server start.
			startStandaloneServer();
			setLookAndFeel();
			createMainPanel();

			createUserClient();

			applicationSetup();
			applicationInit();
			applicationServerInit();
			// Unless the setting named by strings[12] parses as true, the command manager gets
			// trail mode with 5 * 60 * 1000 = 300000 ms.
			if (!Utils.getAsBoolean(settings.getProperty("", strings[12]))) //$NON-NLS-1$ //$NON-NLS-2$
			{
				getCmdManager().setTrailMode(5 * 60 * 1000);// 5 minutes
			}

			// Solutions are loaded only when the configured server answers. Otherwise
			// testServerConnection has already reported the error, and no solution is loaded.
			if (testServerConnection())
			{
				IServer server = getRepository().getServer(serverName);
				((IServerInternal)server).getServerManager().setGlobalColumnInfoProviders((IServerInternal)server, null, getClientID());
				// All solutions, modules included, share this one map, which holds only the
				// configured server.
				Map<String, IServer> serverProxies = new HashMap<String, IServer>();
				serverProxies.put(server.getName(), server);
				for (Solution solution : solutions.values())
				{
					solution.setRepository(getRepository());
					solution.setServerProxies(serverProxies);
				}

				loadSolutionsAndModules(sol.getSolutionMetaData());
			}
		}
		catch (Exception ex)
		{
			Debug.error(strings[11], ex);
			try
			{
				if (fis != null) fis.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void showDefaultLogin()
	{
		// do nothing
	}

	public boolean isRunningRemote()
	{
		return false;
	}

	protected IActiveSolutionHandler createActiveSolutionHandler()
	{
		return new ActiveSolutionHandler(this, getApplicationServer(), this);
	}

	protected void initSettings() throws Exception
	{
		settings.put(strings[7], System.getProperty(strings[8]));
	}

	protected IApplicationServer connectApplicationServer() throws Exception
	{
		return (IApplicationServer)ApplicationServerRegistry.getService(IApplicationServer.class);
	}

	@Override
	protected void createMainPanel()
	{
		// Snapshot of remoteFlag taken before super.createMainPanel; trailCounter grows only when
		// the flag was set on entry.
		boolean remote = remoteFlag;
		super.createMainPanel();
		rootPane.getActionMap().put(strings[6], new ReloadAction(this));
		if (remote) { trailCounter += 1; }
	}

	protected IBeanManager createBeanManager()
	{
		return ApplicationServerRegistry.get().createBeanManager(getPluginManager().getClassLoader());
	}

	protected ILAFManager createLAFManager()
	{
		return ApplicationServerRegistry.get().getLafManager();
	}

	protected void addServicePreferencesTab(ApplicationPreferences pp)
	{
	}

	protected void bindUserClient()
	{
		try
		{
			// The first element returned by register is taken as the client id. A failure is
			// logged and leaves the id unchanged.
			Object[] res = getClientHost().register(new ClientStub(this), getClientInfo());
			getClientInfo().setClientId((String)res[0]);
		}
		catch (Exception ex)
		{
			Debug.error(ex);
		}
	}

	protected boolean registerClient(IUserClient scriptable) throws Exception
	{
		// Records this client's id as the server process and always reports false.
		ApplicationServerRegistry.get().setServerProcess(getClientID());
		return false;
	}

	protected void unBindUserClient() throws Exception
	{
	}

	/**
	 * The two catches report different messages: the outer one when reading the name or looking up
	 * the server fails, the inner one when testConnection(5) throws. Returns true only when
	 * testConnection returns normally.
	 */
	protected boolean testServerConnection()
	{
		try
		{
			serverName = settings.getProperty(strings[1]);

			IServerInternal server = (IServerInternal)getRepository().getServer(serverName);
			try
			{
				server.testConnection(5);
				return true;
			}
			catch (Exception ex)
			{
				reportError(Messages.getString(strings[3]), ex);
			}
		}
		catch (Exception ex)
		{
			reportError(Messages.getString(strings[2]), ex);
		}
		return false;
	}

	protected void saveSettings()
	{
		// do nothing
	}

	public int getApplicationType()
	{
		return 6;
	}

	public String getApplicationName()
	{
		return Messages.getString(strings[0]);
	}

	protected void startStandaloneServer() throws Exception
	{
		try
		{
			// Failures are reported with Settings.FILE_NAME appended and are not rethrown, so the
			// caller goes on.
			StandaloneServerStarter.initStandalone(new ServerStarterHook(this), null, null, null, new ServerStarterCallback(this), false, false, false,
				Settings.getInstance());
		}
		catch (Exception ex)
		{
			reportError(Messages.getString(strings[14]) + Settings.FILE_NAME, ex);
		}
	}

	@Override
	protected Map<String, Action> getActions()
	{
		// Removes two entries from the inherited action map. When trailCounter is nonzero, each
		// call sets remoteFlag to the opposite of its value on entry, so repeated calls alternate
		// it.
		boolean remote = remoteFlag;
		Map<String, Action> actions = super.getActions();
		actions.remove(strings[4]);
		actions.remove(strings[5]);
		if (trailCounter != 0) { remoteFlag = !remote; }

		return actions;
	}

	@Override
	public void shutDown(boolean force)
	{
		// Super shutdown runs first. Then the registered server singleton, if there is one, is
		// shut down natively, and the registry is cleared.
		super.shutDown(force);
		IApplicationServerSingleton serverSingleton = ApplicationServerRegistry.get();
		if (serverSingleton != null)
		{
			serverSingleton.doNativeShutdown();
			ApplicationServerRegistry.clear();
		}
	}

	/**
	 * Filled once at class load. Entries 0 to 14 are looked up by position throughout the class,
	 * so reordering them changes which text each call uses.
	 */
	private static final String[] strings;
	static
	{
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(
			""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// strings are stored XOR-masked with a key that repeats every five characters
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Worked example: the character at position 7 uses 7 % 5 = 2, so key 54; position 10 uses
		// 10 % 5 = 0, so key 105. XOR with the same key restores the input, so one routine both
		// masks and unmasks.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0 :
					key = 105;
					break;

				case 1 :
					key = 78;
					break;

				case 2 :
					key = 54;
					break;

				case 3 :
					key = 38;
					break;

				default :
					key = 46;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
