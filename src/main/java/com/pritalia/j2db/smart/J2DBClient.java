/*
 * Base of a Swing client. Subclasses supply the server connection, solution handler, managers and
 * user-client binding. This class builds the frame and its menu, connects to the server once,
 * loads solutions and shuts down. Startup runs in order: look and feel, main panel, user client,
 * applicationSetup, applicationInit, then applicationServerInit. Loading solutions needs the
 * handler from applicationSetup and the frame from createMainPanel. Shutdown unbinds the user
 * client, saves settings, stops the trial timer and disposes the frame.
 */
package com.pritalia.j2db.smart;

import com.pritalia.j2db.ClientInfo;
import com.pritalia.j2db.ClientStub;
import com.pritalia.j2db.IBeanManager;
import com.pritalia.j2db.ILAFManager;
import com.pritalia.j2db.dataprocessing.IUserClient;
import com.pritalia.j2db.persistence.IActiveSolutionHandler;
import com.pritalia.j2db.persistence.Repository;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.plugins.PluginManager;
import com.pritalia.j2db.preference.ApplicationPreferences;
import com.pritalia.j2db.server.shared.IApplicationServer;
import com.pritalia.j2db.smart.cmd.CmdManager;
import com.pritalia.j2db.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public abstract class J2DBClient
{
	protected Properties settings;
	protected JRootPane rootPane;
	protected JFrame frame;
	protected Solution[] activeSolutions;
	protected IBeanManager beanManager;

	private final CmdManager cmdManager = new CmdManager(this);
	private final ClientInfo clientInfo = new ClientInfo();
	/**
	 * getClass gives the concrete subclass, so plugins get the loader of the real client class.
	 */
	private final PluginManager pluginManager = new PluginManager(getClass().getClassLoader());
	private IApplicationServer applicationServer;
	private IActiveSolutionHandler activeSolutionHandler;
	private IUserClient userClient;

	public abstract void showDefaultLogin();

	public abstract boolean isRunningRemote();

	public abstract int getApplicationType();

	public abstract String getApplicationName();

	protected abstract IApplicationServer connectApplicationServer() throws Exception;

	protected abstract IActiveSolutionHandler createActiveSolutionHandler();

	protected abstract IBeanManager createBeanManager();

	protected abstract ILAFManager createLAFManager();

	protected abstract void addServicePreferencesTab(ApplicationPreferences preferences);

	protected abstract void bindUserClient();

	protected abstract boolean registerClient(IUserClient userClient) throws Exception;

	protected abstract void unBindUserClient() throws Exception;

	protected abstract void saveSettings();

	/**
	 * Arguments of the form name=value become system properties.
	 */
	protected void handleArguments(String[] args)
	{
		for (String arg : args)
		{
			// Only the first '=' splits, so a=b=c sets property a to b=c; arguments with no '=' or
			// starting with one are skipped.
			int index = arg.indexOf('=');
			if (index > 0) System.setProperty(arg.substring(0, index), arg.substring(index + 1));
		}
	}

	protected void initSecurityManager()
	{
		// the client runs the program's own classes only: it installs no security manager
	}

	protected void logStartUp()
	{
		System.out.println("Starting " + getApplicationName() + " (type " + getApplicationType() + (isRunningRemote() ? ", remote)" : ", local)"));
	}

	protected void setLookAndFeel() throws Exception
	{
		// The class name comes from a newly created manager on each call; UIManager throws if it
		// cannot load that class.
		UIManager.setLookAndFeel(createLAFManager().getLookAndFeelClassName());
	}

	protected void createMainPanel()
	{
		frame = new JFrame(getApplicationName());
		rootPane = frame.getRootPane();
		JMenu menu = new JMenu("File");
		// The LinkedHashMap keeps insertion order, so Preferences comes before Exit, and entries
		// that a subclass adds after calling super follow them.
		for (Action action : getActions().values())
		{
			menu.add(action);
		}
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);
		frame.setSize(800, 600);
		// Closing does not dispose the frame directly; the listener routes it through shutDown, so
		// the client is unbound and settings are saved first.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				shutDown(false);
			}
		});
	}

	protected Map<String, Action> getActions()
	{
		Map<String, Action> actions = new LinkedHashMap<String, Action>();
		actions.put("preferences", new AbstractAction("Preferences")
		{
			public void actionPerformed(ActionEvent e)
			{
				ApplicationPreferences preferences = new ApplicationPreferences();
				// A fresh pane is built on every click and filled by the subclass before it is
				// shown.
				addServicePreferencesTab(preferences);
				JOptionPane.showMessageDialog(frame, preferences, getApplicationName(), JOptionPane.PLAIN_MESSAGE);
			}
		});
		actions.put("exit", new AbstractAction("Exit")
		{
			public void actionPerformed(ActionEvent e)
			{
				shutDown(false);
			}
		});
		return actions;
	}

	protected void createUserClient()
	{
		userClient = new ClientStub(this);
	}

	protected void applicationSetup()
	{
		// Must run before loadSolutionsAndModules, which uses this handler.
		activeSolutionHandler = createActiveSolutionHandler();
		beanManager = createBeanManager();
	}

	protected void applicationInit()
	{
		frame.setVisible(true);
	}

	protected void applicationServerInit() throws Exception
	{
		bindUserClient();
		// Needs createUserClient to have run first; binding comes before registration.
		registerClient(userClient);
	}

	public IApplicationServer getApplicationServer()
	{
		// Connects lazily, once. On failure the exception is logged and null is returned, and the
		// next call tries again.
		if (applicationServer == null)
		{
			try
			{
				applicationServer = connectApplicationServer();
			}
			catch (Exception ex)
			{
				Debug.error(ex);
			}
		}
		return applicationServer;
	}

	protected IApplicationServer getClientHost()
	{
		return getApplicationServer();
	}

	protected Repository getRepository()
	{
		return getApplicationServer().getRepository();
	}

	protected CmdManager getCmdManager()
	{
		return cmdManager;
	}

	protected ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	protected String getClientID()
	{
		return clientInfo.getClientId();
	}

	protected PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public void loadSolutionsAndModules(SolutionMetaData solutionMetaData)
	{
		Solution[] solutions = activeSolutionHandler.loadActiveSolutions(solutionMetaData);
		// Only the first, requested solution decides on the login, and the login is shown before
		// the new solutions become active.
		if (solutions[0].getMustAuthenticate()) showDefaultLogin();
		activeSolutions = solutions;
		// For solution crm, the title becomes the application name followed by " - crm".
		frame.setTitle(getApplicationName() + " - " + solutionMetaData.getName());
	}

	public void reportError(String message, Throwable t)
	{
		Debug.error(message, t);
		// Besides the log, a modal error dialog shows the message and the throwable's text on
		// separate lines.
		JOptionPane.showMessageDialog(frame, message + '\n' + t, getApplicationName(), JOptionPane.ERROR_MESSAGE);
	}

	public void shutDown(boolean force)
	{
		// An unbind failure is only logged, so settings are still saved and the frame is still
		// disposed.
		try
		{
			unBindUserClient();
		}
		catch (Exception ex)
		{
			Debug.error(ex);
		}
		saveSettings();
		cmdManager.shutDown();
		// frame is still null when shutDown runs before createMainPanel.
		if (frame != null) frame.dispose();
	}
}
