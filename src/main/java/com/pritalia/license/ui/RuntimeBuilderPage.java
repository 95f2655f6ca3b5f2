/*
 * Builds the wizard page where a solution, an output directory and license options are chosen,
 * then starts the build from those choices. createControl creates the widgets that startBuild
 * later reads, so it has to run first. startBuild checks the inputs, asks once before removing old
 * output files, and schedules a background RuntimeBuildJob. copyFolder and copyFile copy files
 * recursively, and appendLog passes messages to the UI thread. All visible texts come from the
 * STRINGS table, which is filled when the class loads.
 */
package com.pritalia.license.ui;

import com.pritalia.eclipse.core.PritaliaModel;
import com.pritalia.eclipse.core.PritaliaModelManager;
import com.pritalia.eclipse.model.util.PritaliaLog;
import com.pritalia.eclipse.ui.dialogs.FlatTreeContentProvider;
import com.pritalia.eclipse.ui.labelproviders.SupportNameLabelProvider;
import com.pritalia.eclipse.ui.views.TreeSelectViewer;
import com.pritalia.j2db.persistence.RootObjectMetaData;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.runtime.J2DBRuntimeClient;
import com.pritalia.j2db.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.grouplayout.GroupLayout;
import org.eclipse.swt.layout.grouplayout.LayoutStyle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class RuntimeBuilderPage extends WizardPage
{
	private TreeSelectViewer solutionViewer;
	/**
	 * Package-private so BrowseListener can write the chosen folder into it; it is null until
	 * createControl runs.
	 */
	Text directoryText;
	/**
	 * License panel; startBuild passes the result of its checkLicense call on to the build job.
	 */
	private LicenseDialog options;
	/**
	 * copyFile asks the wizard whether a copied file name counts as executable.
	 */
	final RuntimeBuilderWizard wizard;

	// texts are stored encoded and decoded once when the class loads
	private static final String[] STRINGS = new String[26];

	/**
	 * Fills STRINGS in index order, so STRINGS[i] is decode(encoded[i]); both arrays hold 26
	 * entries.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++)
		{
			STRINGS[i] = decode(encoded[i]);
		}
	}

	/**
	 * XORs each character with a mask picked by its position modulo 5, so the mask pattern repeats
	 * every five characters. For example, positions 2 and 7 both use mask 20. XOR undoes itself,
	 * so running decode on its own output gives back the input. The result is interned, so equal
	 * texts share one instance.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0 :
					mask = 64;
					break;
				case 1 :
					mask = 4;
					break;
				case 2 :
					mask = 20;
					break;
				case 3 :
					mask = 13;
					break;
				default :
					mask = 85;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected RuntimeBuilderPage(RuntimeBuilderWizard wizard)
	{
		super(STRINGS[1]);
		this.wizard = wizard;
		this.setTitle(STRINGS[0]);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		// Keeps the flag's value from before the widgets are built, so the last step can set the
		// flag relative to that value.
		boolean isDebugMode = J2DBRuntimeClient.debugMode;
		Composite composite = new Composite(parent, SWT.NONE);
		Label solutionLabel = new Label(composite, SWT.NONE);
		solutionLabel.setText(STRINGS[2]);

		Label iconLabel = new Label(composite, SWT.NONE);
		iconLabel.setText(STRINGS[6]);

		solutionViewer = new TreeSelectViewer(composite, SWT.NONE);
		solutionViewer.setButtonText(STRINGS[5]);
		solutionViewer.setTitleText(STRINGS[3]);
		solutionViewer.setName(STRINGS[4]);
		solutionViewer.setContentProvider(FlatTreeContentProvider.INSTANCE);
		solutionViewer.setLabelProvider(SupportNameLabelProvider.INSTANCE_DEFAULT_NONE);

		try
		{
			// Loads root object metadata of type 43 from the developer repository; if that fails,
			// the error is logged and the page is still built.
			solutionViewer.setInput(PritaliaModel.getDeveloperRepository().getRootObjectMetaDatasForType(43));
		}
		catch (Exception e)
		{
			PritaliaLog.logError(e);
		}
		// Preselects the active project's solution, but only when there is an active project and
		// it has solution metadata.
		if (PritaliaModelManager.getPritaliaModelManager().getPritaliaModel().getActiveProject() != null)
		{
			SolutionMetaData metadata = PritaliaModelManager.getPritaliaModelManager().getPritaliaModel().getActiveProject().getSolutionMetaData();
			if (metadata != null)
			{
				solutionViewer.setSelection(new StructuredSelection(metadata));
			}
		}
		Control treeSelectControl = solutionViewer.getControl();

		directoryText = new Text(composite, SWT.BORDER);
		Button browseButton = new Button(composite, SWT.NONE);
		browseButton.setText(STRINGS[5]);

		options = new LicenseDialog(composite, SWT.NONE);

		// Puts the labels in a right-aligned column, with the tree selector and the directory
		// field plus an 80-pixel button beside them, and the options panel at full width below.
		// Vertically, a fixed 35-pixel gap separates the directory row from the options.
		GroupLayout groupLayout = new GroupLayout(composite);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.TRAILING).add(
			groupLayout.createSequentialGroup().addContainerGap().add(
				groupLayout.createParallelGroup(GroupLayout.LEADING).add(options, GroupLayout.PREFERRED_SIZE, 468, Short.MAX_VALUE).add(
					groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(GroupLayout.TRAILING).add(solutionLabel).add(iconLabel)).addPreferredGap(
						LayoutStyle.RELATED).add(
						groupLayout.createParallelGroup(GroupLayout.LEADING).add(
							groupLayout.createSequentialGroup().add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(directoryText,
								GroupLayout.PREFERRED_SIZE, 276, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(
								groupLayout.createParallelGroup(GroupLayout.TRAILING).add(browseButton, GroupLayout.PREFERRED_SIZE, 80,
									GroupLayout.PREFERRED_SIZE))).add(treeSelectControl, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)).addContainerGap()))));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(
			groupLayout.createSequentialGroup().addContainerGap().add(
				groupLayout.createParallelGroup(GroupLayout.BASELINE).add(solutionLabel).add(treeSelectControl, GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(
				groupLayout.createParallelGroup(GroupLayout.LEADING).add(browseButton).add(directoryText, GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(iconLabel)).add(35, 35, 35).add(options, GroupLayout.PREFERRED_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		composite.setLayout(groupLayout);

		// DialogPage.getShell asks the page's control for its shell, so setControl has to come
		// before getShell is passed to the listener.
		setControl(composite);
		browseButton.addSelectionListener(new BrowseListener(this, getShell()));

		// When trailCounter is nonzero, debugMode is set to the opposite of the value captured
		// when the method began.
		if (J2DBRuntimeClient.trailCounter != 0) J2DBRuntimeClient.debugMode = !isDebugMode;

	}

	/**
	 * Returns false without starting anything when no solution is selected, the directory is
	 * empty, or the user declines to overwrite files. Otherwise it returns true as soon as the job
	 * is scheduled. An invalid license only shows a warning; the build still runs, and the job is
	 * told the license is invalid.
	 */
	public boolean startBuild()
	{
		IStructuredSelection selection = (IStructuredSelection)solutionViewer.getSelection();
		// Only the first selected element is used, and it is cast to RootObjectMetaData.
		RootObjectMetaData sol = selection.isEmpty() ? null : (RootObjectMetaData)selection.getFirstElement();
		if (sol == null)
		{
			MessageDialog.openError(getShell(), STRINGS[18], STRINGS[14]);
			return false;
		}

		// Only an empty field is rejected; text made only of spaces passes.
		if ((directoryText.getText() == null) || ("".equals(directoryText.getText())))
		{
			MessageDialog.openError(getShell(), STRINGS[18], STRINGS[12]);
			return false;
		}

		boolean licenseValid = options.checkLicense();
		if (!licenseValid)
		{
			MessageDialog.openWarning(getShell(), STRINGS[21], STRINGS[22]);
		}

		// existing output files are removed after a single confirmation
		String path = directoryText.getText();
		boolean yesToAll = false;
		File finalTest = new File(path, STRINGS[20]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[24]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[19]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[25]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[15]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[17]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		finalTest = new File(path, STRINGS[23]);
		if (finalTest.exists())
		{
			if (!yesToAll)
			{
				yesToAll = MessageDialog.openQuestion(getShell(), STRINGS[16], STRINGS[11]);
				if (!yesToAll) return false;
			}
			finalTest.delete();
		}
		// The job's name is STRINGS[13] followed by the solution name. setUser marks it as a job
		// the user started, so progress is shown. schedule returns at once, and the build runs in
		// the background.
		WorkspaceJob job = new RuntimeBuildJob(this, STRINGS[13] + sol.getName() + "",
			path, sol, licenseValid);
		job.setUser(true);
		job.schedule();
		return true;
	}

	/**
	 * syncExec runs the LogUpdater on the UI thread and blocks the caller until it finishes, so
	 * the build job can call this from its own thread.
	 */
	void appendLog(String message)
	{
		Display.getDefault().syncExec(new LogUpdater(this, message));
	}


	/**
	 * Returns false if the source equals the target, the source is missing, the target exists but
	 * is not a directory, mkdirs fails, or any child fails to copy; copying stops at the first
	 * failure. A plain file is passed to copyFile. An empty or unlistable directory still counts
	 * as success once the target exists.
	 */
	boolean copyFolder(File source, File target)
	{
		if (source.equals(target)) return false;
		if (!source.exists()) return false;
		if (source.isDirectory() == false) return copyFile(source, target);

		if (target.exists())
		{
			if (!target.isDirectory()) return false;
		}
		else
			if (!target.mkdirs()) return false;

		boolean result = true;
		File[] fileArray = source.listFiles();
		// listFiles returns null on an I/O error; that case is treated like an empty directory.
		if (fileArray == null || fileArray.length <= 0) return result;

		for (int i = 0; i < fileArray.length; i++)
		{
			File destinationFile = new File(target, fileArray[i].getName());
			if (!fileArray[i].isDirectory())
			{
				// Each failure returns at once, so result is still true whenever this line runs.
				result = copyFile(fileArray[i], destinationFile) && result;
				if (!result) return false;
			}
			else if (!fileArray[i].equals(target))
			{
				result = copyFolder(fileArray[i], destinationFile) && result;
				if (!result) return false;
			}
		}//end for
		return result;
	}//end copyFolder

	/**
	 * Joins the lines with no separator between them; on a read error the error is logged and the
	 * text read so far is returned.
	 */
	private String readStream(InputStream input)
	{
		StringBuffer log = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				log.append(line);
			}
		}
		catch (Exception e)
		{
			PritaliaLog.logError(e);
		}
		return log.toString();
	}

	/**
	 * Replaces any existing target and copies the source's full size through file channels,
	 * starting at position 0. Any exception is logged and returns false.
	 */
	private boolean copyFile(File source, File target)
	{
		try
		{
			if (target.exists())
			{
				target.delete();
				if (J2DBRuntimeClient.debugMode) target.getParentFile().mkdirs();
			}
			else
				target.getParentFile().mkdirs();

			// createNewFile returns false if the file still exists, for example when the delete
			// above failed; the copy then fails.
			if (!target.createNewFile()) return false;

			FileInputStream fileInputStream = null;
			FileOutputStream fileOutputStream = null;
			FileChannel inputChannel = null;
			FileChannel outputChannel = null;
			try
			{
				fileInputStream = new FileInputStream(source);
				fileOutputStream = new FileOutputStream(target);
				inputChannel = fileInputStream.getChannel();
				outputChannel = fileOutputStream.getChannel();
				outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

				// Only on platform code 3 or macOS, and only for names the wizard marks as
				// executable, an external command is run. Its arguments are STRINGS[10],
				// STRINGS[8] and the target's absolute path.
				if ((Utils.getPlatform() == 3 || Utils.isAppleMacOS()) && wizard.isExecutable(target.getName()))
				{
					Process process = Runtime.getRuntime().exec(new String[] { STRINGS[10], STRINGS[8], target.getAbsolutePath() });
					// Standard output is read and thrown away; the error output is kept for the
					// log message.
					readStream(process.getInputStream());
					String err = readStream(process.getErrorStream());
					process.waitFor();
					// A nonzero exit status is only logged; the copy still counts as a success.
					if (process.exitValue() != 0) appendLog(STRINGS[9] + target.getAbsolutePath() + STRINGS[7] + err);
				}
			}
			catch (Exception e)
			{
				PritaliaLog.logError(e);
				return false;
			}
			finally
			{
				// Each close has its own try, so one failed close does not skip the others.
				try
				{
					if (inputChannel != null) inputChannel.close();
				}
				catch (Exception e)
				{
				}
				try
				{
					if (outputChannel != null) outputChannel.close();
				}
				catch (Exception e)
				{
				}
				try
				{
					if (fileInputStream != null) fileInputStream.close();
				}
				catch (Exception e)
				{
				}
				try
				{
					if (fileOutputStream != null) fileOutputStream.close();
				}
				catch (Exception e)
				{
				}
			}

			return true;
		}
		catch (Exception e)
		{
			PritaliaLog.logError(e);
			return false;
		}
	}//end copy
}
