/*
 * Menu action that looks up the current solution name in the client's map and loads that solution
 * and its modules again.
 */
package com.pritalia.j2db.runtime;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Loads the runtime's solution again.
 */
class ReloadAction extends AbstractAction
{
	final J2DBRuntimeClient client;

	ReloadAction(J2DBRuntimeClient client)
	{
		this.client = client;
	}

	public void actionPerformed(ActionEvent e)
	{
		client.loadSolutionsAndModules(client.solutions.get(client.solutionName).getSolutionMetaData());
	}
}
