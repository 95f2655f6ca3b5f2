/*
 * Builds an SWT group where a user enters a name and a license key. The accept button is wired to
 * a ValidationListener that receives this group and the hidden red validation label, and
 * checkLicense passes both field texts to the registered application server. Label and button
 * captions come from the strings table. Constructing the group increments the runtime client's
 * shared trailCounter when its debugMode flag is set.
 */
package com.pritalia.license.ui;

import com.pritalia.j2db.runtime.J2DBRuntimeClient;
import com.pritalia.j2db.server.shared.ApplicationServerRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.grouplayout.GroupLayout;
import org.eclipse.swt.layout.grouplayout.LayoutStyle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LicenseDialog extends Group
{
	private final Text userNameField;
	private final Text licenseKeyField;

	public LicenseDialog(Composite parent, int style) {
		super(parent, style);
		// debugMode is read once on entry; the increment happens only after the layout is built.
		boolean debug = J2DBRuntimeClient.debugMode;
		setText(strings[0]);

		Label userNameLabel = new Label(this, SWT.NONE);
		userNameLabel.setText(strings[2]);

		Label licenseKeyLabel = new Label(this, SWT.NONE);
		licenseKeyLabel.setText(strings[3]);

		final Label licenseValidation = new Label(this, SWT.NONE);
		// A system color is owned by the display, so it must not be disposed here.
		licenseValidation.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		licenseValidation.setVisible(false);

		userNameField = new Text(this, SWT.BORDER);
		licenseKeyField = new Text(this, SWT.BORDER);

		Button acceptButton = new Button(this, SWT.NONE);
		acceptButton.setText(strings[1]);

		// Horizontally, the labels form one column; the fields, button and validation label form a
		// second. The fields stretch from a preferred 130 up to Short.MAX_VALUE, and the button is
		// fixed at 120. Vertically, each field sits beside its label, followed by the button and
		// then the validation label, with related gaps between them.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(
			groupLayout.createSequentialGroup().addContainerGap().add(
				groupLayout.createParallelGroup(GroupLayout.LEADING).add(userNameLabel).add(licenseKeyLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				groupLayout.createParallelGroup(GroupLayout.TRAILING).add(userNameField, GroupLayout.PREFERRED_SIZE, 130, Short.MAX_VALUE).add(
					licenseKeyField, GroupLayout.PREFERRED_SIZE, 130, Short.MAX_VALUE).add(acceptButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).add(
					licenseValidation)).addContainerGap()));

		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING).add(
			groupLayout.createSequentialGroup().addContainerGap().add(
				groupLayout.createParallelGroup(GroupLayout.LEADING).add(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE).add(userNameLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				groupLayout.createParallelGroup(GroupLayout.LEADING).add(licenseKeyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE).add(licenseKeyLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				groupLayout.createParallelGroup(GroupLayout.BASELINE).add(acceptButton)).addPreferredGap(LayoutStyle.RELATED).add(
				groupLayout.createParallelGroup(GroupLayout.BASELINE).add(licenseValidation)).addContainerGap()));
		setLayout(groupLayout);

		acceptButton.addSelectionListener(new ValidationListener(this, licenseValidation));
		if (debug) { J2DBRuntimeClient.trailCounter += 1; }
	}

	/**
	 * SWT throws when its widgets are subclassed unless checkSubclass is overridden; this empty
	 * body is what lets LicenseDialog extend Group.
	 */
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	public boolean checkLicense()
	{
		// Reads the field text at call time, so the widgets must not yet be disposed.
		return ApplicationServerRegistry.get().checkRuntimeLicense(userNameField.getText(), licenseKeyField.getText());
	}

	/**
	 * Entries 0 to 3 supply the group title, the accept button caption and the two label captions,
	 * in the order the constructor uses them.
	 */
	private static final String[] strings;
	static
	{
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	// strings are stored XOR-masked with a key that repeats every five characters
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Same scheme as the runtime client with a different five-key cycle: positions 3 and 8
		// both give i % 5 = 3, so both use key 94.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0 :
					key = 26;
					break;

				case 1 :
					key = 42;
					break;

				case 2 :
					key = 127;
					break;

				case 3 :
					key = 94;
					break;

				default :
					key = 15;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
