/*
 * Lets the user pick a folder in a directory dialog when the browse button is pressed, and writes
 * that folder into the page's directory field.
 */
package com.pritalia.license.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

class BrowseListener extends SelectionAdapter
{
	final RuntimeBuilderPage page;
	private final Shell shell;

	BrowseListener(RuntimeBuilderPage page, Shell shell)
	{
		this.page = page;
		this.shell = shell;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		DirectoryDialog dialog = new DirectoryDialog(shell, SWT.NONE);
		String dir = dialog.open();
		if (dir != null)
		{
			// Runs only when the dialog was not cancelled; the dialog's filter path is written
			// into the field, not the string that open returned.
			page.directoryText.setText(dialog.getFilterPath());
		}
	}
}
