/*
 * Drives the runtime builder wizard through a non-blocking WizardDialog on the default display and
 * checks the page's solution chooser, folder browser, licence check and Finish button. Modal
 * message dialogs are answered by a timer runnable that reschedules itself, and it also records
 * each dialog's button labels in answered. answerWith must therefore be called before the action
 * that opens those dialogs. Each test starts with open, and close cancels the answerer timer and
 * closes the dialog after every test.
 */
package com.pritalia.license.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pritalia.eclipse.core.PritaliaModel;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.util.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Test;

/**
 * The page in its wizard as the IDE opens it; the test answers the modal dialogs itself.
 */
public class RuntimeBuilderPageTest
{
	private final Display display = Display.getDefault();
	private RuntimeBuilderWizard wizard;
	private WizardDialog dialog;
	/** the buttons of each message dialog answered */
	private final List<String> answered = new ArrayList<String>();
	/**
	 * Starts as a no-op so close can cancel it even in tests that never call answerWith.
	 */
	private Runnable answerer = () -> {
	};

	@After
	public void close()
	{
		// A negative delay removes the pending timer for answerer, which stops its polling loop
		// before the next test opens dialogs.
		display.timerExec(-1, answerer);
		dialog.close();
	}

	private Composite open(String activeSolution)
	{
		// A null name removes the setting rather than storing null, so the page opens with no
		// active solution.
		if (activeSolution == null) Settings.getInstance().remove(PritaliaModel.ACTIVE_SOLUTION_SETTING);
		else Settings.getInstance().put(PritaliaModel.ACTIVE_SOLUTION_SETTING, activeSolution);
		wizard = new RuntimeBuilderWizard();
		dialog = new WizardDialog(new Shell(display), wizard);
		// Without this, open would run the event loop until the dialog closed, and the test would
		// never get past this call.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Tests index this composite's children by position (2 chooser, 4 browse, 5 licence), so
		// reordering the page's controls breaks them.
		return (Composite)wizard.page.getControl();
	}

	/** Answers each message dialog with the button of the label, or its only button. */
	private void answerWith(String label)
	{
		// Cancels any earlier answerer before replacing it, so only one polls at a time.
		display.timerExec(-1, answerer);
		answerer = new Runnable()
		{
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					// JFace windows store themselves as their shell's data, which is how message
					// dialogs are told apart from the wizard and other shells.
					if (shell.getData() instanceof MessageDialog)
					{
						List<Button> buttons = buttons(shell);
						answered.add(Arrays.toString(buttons.stream().map(Button::getText).toArray()));
						// A dialog with a single button is pressed whatever its label; if no
						// button matches, get throws.
						press(buttons.stream().filter(b -> b.getText().equals(label) || buttons.size() == 1).findFirst().get());
					}
				}
				// Reschedules every 20 ms, so dialogs that open later are still answered until the
				// timer is cancelled.
				display.timerExec(20, this);
			}
		};
		display.timerExec(20, answerer);
	}

	/**
	 * Depth-first, so buttons nested in button-bar composites are found too, in child order.
	 */
	private static List<Button> buttons(Composite composite)
	{
		List<Button> buttons = new ArrayList<Button>();
		for (Control child : composite.getChildren())
		{
			if (child instanceof Button) buttons.add((Button)child);
			else if (child instanceof Composite) buttons.addAll(buttons((Composite)child));
		}
		return buttons;
	}

	private static void press(Control control)
	{
		// Calls the listeners directly without a native event, so the widget's own selection state
		// is left unchanged.
		control.notifyListeners(SWT.Selection, new Event());
	}

	private void finish()
	{
		press(buttons(dialog.getShell()).stream().filter(b -> b.getText().equals(IDialogConstants.FINISH_LABEL)).findFirst().get());
	}

	/**
	 * Posts native events in screen coordinates, the only way to reach a native dialog that has no
	 * SWT listeners to call.
	 */
	private void click(int x, int y)
	{
		Event event = new Event();
		event.type = SWT.MouseMove;
		event.x = x;
		event.y = y;
		display.post(event);
		event.type = SWT.MouseDown;
		event.button = 1;
		display.post(event);
		event.type = SWT.MouseUp;
		display.post(event);
	}

	@Test
	public void chooserListsTheWorkspaceSolutionsWithTheActiveOneChosen()
	{
		Composite chooser = (Composite)open("src").getChildren()[2];
		assertEquals("src", ((Text)chooser.getChildren()[0]).getText());

		press(chooser.getChildren()[1]);
		// The chooser's popup is the shell parented to the wizard's shell, and the tree is its
		// first child.
		Tree tree = (Tree)Arrays.stream(display.getShells()).filter(s -> s.getParent() == dialog.getShell()).findFirst().get().getChildren()[0];
		List<String> names = Arrays.stream(tree.getItems()).map(TreeItem::getText).toList();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("src", "stubs", "examples")));
	}

	@Test
	public void browsePutsTheChosenFolderIntoTheField()
	{
		Composite page = open("src");
		// the native dialog on the README's 1280x1024 screen: the working folder in its side bar, then Open
		display.timerExec(1500, () -> click(52, 136));
		display.timerExec(2500, () -> click(1046, 798));
		press(page.getChildren()[4]);
		assertEquals(System.getProperty("user.dir"), wizard.page.directoryText.getText());
	}

	@Test
	public void licenceCheckShowsItsRefusal()
	{
		// Child 5 is the LicenseDialog composite, where fields 3 and 4 take the name and key, 5 is
		// the check button and 2 shows the refusal.
		Composite licence = (Composite)open("src").getChildren()[5];
		((Text)licence.getChildren()[3]).setText("developer");
		((Text)licence.getChildren()[4]).setText("0000-1111-2222");
		press(licence.getChildren()[5]);
		assertTrue(licence.getChildren()[2].getVisible());
		assertFalse(((LicenseDialog)licence).checkLicense());
	}

	@Test
	public void finishRefusesWithoutSolutionOrFolder()
	{
		// Set before open so both refusals are answered: the first for no active solution, the
		// second for no folder.
		answerWith(IDialogConstants.OK_LABEL);
		open(null);
		wizard.page.directoryText.setText(System.getProperty("java.io.tmpdir"));
		finish();
		// Closed here because close only closes the last dialog opened.
		dialog.close();
		open("src");
		finish();
		assertEquals("[[OK], [OK]]", answered.toString());
		assertFalse(dialog.getShell().isDisposed());
	}

	@Test
	public void finishAsksOnceBeforeRemovingAndBuildsTheRuntime() throws Exception
	{
		open("src");
		File folder = Files.createTempDirectory("runtime").toFile();
		wizard.page.directoryText.setText(folder.getPath());
		// With No, Finish keeps both the dialog and the existing folder.
		answerWith(IDialogConstants.NO_LABEL);
		finish();
		assertFalse(dialog.getShell().isDisposed());
		assertTrue(folder.exists());

		// Cleared so the count below covers only the second Finish.
		answered.clear();
		answerWith(IDialogConstants.YES_LABEL);
		finish();
		// Pumps UI events until the build job ends, so the answerer timer and any UI work the job
		// posts still run.
		while (!Job.getJobManager().isIdle())
		{
			display.readAndDispatch();
		}
		// the licence warning, then one question
		assertEquals(2, answered.size());
		assertTrue(answered.get(1).contains(IDialogConstants.YES_LABEL));
		assertTrue(new File(folder, "lib/classes/com/pritalia/j2db/runtime/J2DBRuntimeClient.class").exists());
		assertTrue(new File(folder, "lib/org.eclipse.jface-3.35.0.jar").exists());

		// read back as the runtime client reads it
		try (ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(new FileInputStream(new File(folder, RuntimeBuildJob.STARTUP_FILE)))))
		{
			// Read in the order the startup file holds them (Settings, Solution, then an int);
			// another order fails.
			assertEquals("false", ((Settings)is.readObject()).getProperty(""));
			assertEquals("src", ((Solution)is.readObject()).getName());
			assertEquals(0, is.readInt());
		}
	}
}
