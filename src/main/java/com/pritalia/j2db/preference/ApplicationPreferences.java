/*
 * A tabbed pane that the client fills with its preference tabs before showing it.
 */
package com.pritalia.j2db.preference;

import javax.swing.JTabbedPane;

public class ApplicationPreferences extends JTabbedPane
{
}
