/*
 * A one-page JFace wizard. Constructing it starts and registers the in-process application server,
 * and finishing hands over to the page to start the build.
 */
package com.pritalia.license.ui;

import com.pritalia.j2db.server.starter.StandaloneServerStarter;
import com.pritalia.j2db.util.Settings;

import org.eclipse.jface.wizard.Wizard;

/**
 * Builds a stand-alone runtime of a solution into a folder.
 */
public class RuntimeBuilderWizard extends Wizard
{
	RuntimeBuilderPage page;

	public RuntimeBuilderWizard()
	{
		// the developer program's own application server answers the licence check
		StandaloneServerStarter.initStandalone(null, null, null, null, null, false, false, false, Settings.getInstance());
	}

	@Override
	public void addPages()
	{
		page = new RuntimeBuilderPage(this);
		addPage(page);
	}

	@Override
	public boolean performFinish()
	{
		return page.startBuild();
	}

	/**
	 * @return whether the file is a launcher script, which must be executable in the runtime
	 */
	boolean isExecutable(String fileName)
	{
		// Only names ending in .sh count, so run.sh is executable and run.bat is not.
		return fileName.endsWith(".sh");
	}
}
