/*
 * A workspace job that builds the runtime folder at the given path. It copies every entry of this
 * program's class path into lib through the page. It then writes a gzip-compressed object stream
 * holding a copy of the settings, a Solution for the chosen meta data and a trailing int 0. Copy
 * and write failures go to the page's log.
 */
package com.pritalia.license.ui;

import com.pritalia.j2db.persistence.RootObjectMetaData;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.util.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes the runtime: the program's class path under lib, and the startup file that the runtime client reads.
 */
class RuntimeBuildJob extends WorkspaceJob
{
	static final String STARTUP_FILE = "runtime.startup";

	final RuntimeBuilderPage page;
	private final String path;
	private final RootObjectMetaData solution;
	private final boolean licenseValid;

	RuntimeBuildJob(RuntimeBuilderPage page, String name, String path, RootObjectMetaData solution, boolean licenseValid)
	{
		super(name);
		this.page = page;
		this.path = path;
		this.solution = solution;
		this.licenseValid = licenseValid;
	}

	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor)
	{
		File lib = new File(path, "lib");
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			File source = new File(entry);
			// Each class path entry keeps its own name under lib, so /x/app.jar becomes
			// lib/app.jar and a classes folder keeps its folder name.
			if (!page.copyFolder(source, new File(lib, source.getName()))) page.appendLog("Could not copy " + source + " to " + lib);
		}

		Settings settings = new Settings();
		// Writing a copy keeps the entry added next out of the shared settings.
		settings.putAll(Settings.getInstance());
		// the runtime client reads the licence result under this key
		settings.put("", Boolean.toString(licenseValid));
		try (ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(new File(path, STARTUP_FILE)))))
		{
			// Readers must take the values back in this order: settings, solution, then the int.
			os.writeObject(settings);
			// The cast requires the chosen root object to be solution meta data.
			os.writeObject(new Solution((SolutionMetaData)solution));
			os.writeInt(0);
		}
		catch (Exception ex)
		{
			page.appendLog(ex.toString());
		}
		return Status.OK_STATUS;
	}
}
