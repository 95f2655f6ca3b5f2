/*
 * Runs the runtime builder wizard outside an IDE. It makes an SWT display and shell and opens the
 * wizard dialog. It then keeps dispatching UI events until the job manager is idle, so a build
 * started on finish can end before the display is disposed.
 */
package com.pritalia.examples;

import com.pritalia.license.ui.RuntimeBuilderWizard;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the IDE's part: opens the runtime builder's wizard on the working folder's solutions, waits for the build.
 */
public class RuntimeBuilderExample
{
	public static void main(String[] args) throws Exception
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		WizardDialog dialog = new WizardDialog(shell, new RuntimeBuilderWizard());
		dialog.setMinimumPageSize(480, 360);
		dialog.open();
		while (!Job.getJobManager().isIdle())
		{
			// Events still have to be dispatched while waiting, because anything a job posts to
			// the UI thread runs only through readAndDispatch. The 20 ms sleep keeps the wait from
			// spinning when no event is queued.
			if (!display.readAndDispatch()) Thread.sleep(20);
		}
		display.dispose();
	}
}
