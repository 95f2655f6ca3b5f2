/*
 * A JFace viewer whose control is a read-only text and a push button in a two-column grid. The
 * text shows the label of the first selected element. The button opens a modal shell with a tree
 * viewer that reuses this viewer's content provider, label provider and input. A double click in
 * that tree stores the choice, refreshes the text, notifies selection listeners and closes the
 * shell. Providers and input must be set before the button is pressed.
 */
package com.pritalia.eclipse.ui.views;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A text that shows the chosen element and a button that opens a dialog with a tree of the input to choose it.
 */
public class TreeSelectViewer extends ContentViewer
{
	private final Composite composite;
	private final Text text;
	private final Button button;
	private String titleText;
	/**
	 * Starts empty, so before anything is chosen the label provider is asked for the text of null.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public TreeSelectViewer(Composite parent, int style)
	{
		composite = new Composite(parent, style);
		composite.setLayout(new GridLayout(2, false));
		text = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button = new Button(composite, SWT.PUSH);
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> openDialog()));
	}

	public void setButtonText(String buttonText)
	{
		button.setText(buttonText);
	}

	public void setTitleText(String titleText)
	{
		this.titleText = titleText;
	}

	public void setName(String name)
	{
		text.setToolTipText(name);
	}

	void openDialog()
	{
		Shell dialog = new Shell(composite.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		dialog.setText(titleText);
		dialog.setLayout(new FillLayout());
		TreeViewer tree = new TreeViewer(dialog);
		tree.setContentProvider(getContentProvider());
		tree.setLabelProvider(getLabelProvider());
		tree.setInput(getInput());
		tree.setSelection(selection);
		// Only a double click commits a choice; closing the shell any other way keeps the old
		// selection.
		tree.addDoubleClickListener(e -> {
			setSelection(e.getSelection());
			dialog.close();
		});
		dialog.setSize(300, 400);
		dialog.open();
	}

	@Override
	public Control getControl()
	{
		return composite;
	}

	@Override
	public ISelection getSelection()
	{
		return selection;
	}

	@Override
	public void setSelection(ISelection newSelection, boolean reveal)
	{
		// A selection that is not an IStructuredSelection throws a ClassCastException.
		selection = (IStructuredSelection)newSelection;
		refresh();
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}

	@Override
	public void refresh()
	{
		// The label provider must be an ILabelProvider and must accept null, which getFirstElement
		// returns for an empty selection.
		text.setText(((ILabelProvider)getLabelProvider()).getText(selection.getFirstElement()));
	}
}
