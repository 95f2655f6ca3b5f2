/*
 * Tests the runtime client through a subclass that runs its startup steps in order against the
 * shared settings. That setup covers a database server named through the settings, one solution
 * crm that needs no login, the standalone server, the look and feel, the frame, the user client
 * and registration. Errors are collected instead of shown, and each test force-shuts the client
 * afterwards.
 */
package com.pritalia.j2db.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.server.shared.ApplicationServerRegistry;
import com.pritalia.j2db.util.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class J2DBRuntimeClientTest
{
	/** The runtime client as startupApplication joins it after reading the startup file. */
	class TestClient extends J2DBRuntimeClient
	{
		final List<String> errors = new ArrayList<String>();
		final Solution solution = new Solution(new SolutionMetaData("crm"));

		TestClient(String serverUrl) throws Exception
		{
			// The settings instance is shared by every test in the process, so the url set or
			// removed here carries over to the next test.
			settings = Settings.getInstance();
			// the server's name is read under the hidden key, which stays empty
			settings.put("", "db");
			if (serverUrl == null) settings.remove("server.db.url");
			else settings.put("server.db.url", serverUrl);
			solutions.put(solution.getName(), solution);
			solutionName = solution.getName();
			// Turned off so that loading opens no login.
			solution.setMustAuthenticate(false);
			startStandaloneServer();
			setLookAndFeel();
			createMainPanel();
			createUserClient();
			applicationSetup();
			applicationInit();
			applicationServerInit();
		}

		@Override
		public void reportError(String message, Throwable t)
		{
			errors.add(message);
		}

		JFrame frame()
		{
			return frame;
		}

		Solution[] activeSolutions()
		{
			return activeSolutions;
		}

		void reload()
		{
			// the reload action is put under the hidden key, which stays empty
			rootPane.getActionMap().get("").actionPerformed(null);
		}

		void setTrailMode(int millis)
		{
			getCmdManager().setTrailMode(millis);
		}
	}

	private TestClient client;

	@After
	public void shutDown()
	{
		if (client != null) client.shutDown(true);
	}

	@Test
	public void mainReportsTheFailureOfItsFirstLine()
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard error is captured with autoflush so the printed trace can be searched; it is
		// restored in the finally block.
		System.setErr(new PrintStream(out, true));
		try
		{
			J2DBRuntimeClient.main(new String[0]);
		}
		finally
		{
			System.setErr(err);
		}
		// main must not throw here; the failure is expected only in its printed output.
		assertTrue(out.toString(), out.toString().contains("IllegalArgumentException: key can't be empty"));
	}

	@Test
	public void startsConnectsAndLoadsTheSolutionAgainOnReload() throws Exception
	{
		client = new TestClient("jdbc:h2:mem:runtime");
		assertNotNull(client.getApplicationServer());
		// the base's preferences and exit stay in the menu
		assertEquals(2, client.frame().getJMenuBar().getMenu(0).getItemCount());
		assertTrue(client.testServerConnection());
		client.loadSolutionsAndModules(client.solution.getSolutionMetaData());
		assertTrue(client.frame().getTitle().endsWith("crm"));

		client.solutions.put("common", new Solution(new SolutionMetaData("common")));
		client.reload();
		// After common is added, reload gives crm first and common second, the order the solution
		// handler makes.
		assertEquals(2, client.activeSolutions().length);
		assertSame(client.solution, client.activeSolutions()[0]);
		assertTrue(client.errors.isEmpty());
	}

	@Test
	public void failedConnectionsAreReported() throws Exception
	{
		client = new TestClient("jdbc:none:db");
		assertFalse(client.testServerConnection());
		Settings.getInstance().remove("server.db.url");
		assertFalse(client.testServerConnection());
		// Each failed connection test adds one report: one for the unknown driver url, one for the
		// missing url.
		assertEquals(2, client.errors.size());
	}

	@Test
	public void trialModeShutsDownAndStopsTheServer() throws Exception
	{
		client = new TestClient(null);
		client.setTrailMode(50);
		// Waits well past the 50 ms timer, then flushes the event queue, so the timer's shutdown
		// has run before the checks.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
		});
		assertFalse(client.frame().isDisplayable());
		// Shutdown is expected to clear the registry, so no server is found.
		assertNull(ApplicationServerRegistry.get());
	}
}
