/*
 * Checks the license when its button is pressed and shows the result in a status label. Each click
 * makes the label visible, sets its text to one of two STRINGS entries, and lays out the options
 * panel again so the new text fits.
 */
package com.pritalia.license.ui;

import com.pritalia.j2db.runtime.J2DBRuntimeClient;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class ValidationListener extends SelectionAdapter
{
	final LicenseDialog options;
	private final Label statusLabel;

	// texts are stored encoded and decoded once when the class loads
	private static final String[] STRINGS = new String[2];

	/**
	 * Fills STRINGS from the encoded list, using the same five-position XOR scheme as the builder
	 * page but with different masks.
	 */
	static
	{
		String[] encoded = { "", "" };
		for (int i = 0; i < encoded.length; i++)
		{
			STRINGS[i] = decode(encoded[i]);
		}
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0 :
					mask = 59;
					break;
				case 1 :
					mask = 108;
					break;
				case 2 :
					mask = 30;
					break;
				case 3 :
					mask = 36;
					break;
				default :
					mask = 26;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	ValidationListener(LicenseDialog options, Label statusLabel)
	{
		this.options = options;
		this.statusLabel = statusLabel;
	}

	@SuppressWarnings("nls")
	public void widgetSelected(SelectionEvent e)
	{
		statusLabel.setVisible(true);

		if (options.checkLicense())
		{
			statusLabel.setText(STRINGS[0]);
			// When debugMode is set, this overwrites the text just written, so a valid license
			// shows the same text as a failed check.
			if (J2DBRuntimeClient.debugMode) statusLabel.setText(STRINGS[1]);
		}
		else
		{
			statusLabel.setText(STRINGS[1]);
		}
		// Lays out the panel again so the label, now visible, is sized for its new text.
		options.layout();
	}
}
