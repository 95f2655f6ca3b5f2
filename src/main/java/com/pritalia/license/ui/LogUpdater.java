/*
 * Shows one build message as an error dialog titled with the page's title. The dialog's parent is
 * whatever shell is active when it runs, which is null if no window is active.
 */
package com.pritalia.license.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows a message of the build on the UI thread; the wizard may be closed by then.
 */
class LogUpdater implements Runnable
{
	final RuntimeBuilderPage page;
	private final String message;

	LogUpdater(RuntimeBuilderPage page, String message)
	{
		this.page = page;
		this.message = message;
	}

	public void run()
	{
		MessageDialog.openError(Display.getDefault().getActiveShell(), page.getTitle(), message);
	}
}
