/*
 * Gives every caller one repository built on the shared settings, held in a static field, and
 * finds the active solution by reading its name from those settings.
 */
package com.pritalia.eclipse.core;

import com.pritalia.j2db.persistence.Repository;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.util.Settings;

/**
 * The developer's workspace: its repository and the active solution project.
 */
public class PritaliaModel
{
	public static final String ACTIVE_SOLUTION_SETTING = "activeSolution";

	private static final Repository developerRepository = new Repository(Settings.getInstance());

	public static Repository getDeveloperRepository()
	{
		return developerRepository;
	}

	/**
	 * @return the solution that the settings name as the active one, or null
	 */
	public Solution getActiveProject()
	{
		String name = Settings.getInstance().getProperty(ACTIVE_SOLUTION_SETTING);
		// A new Solution is made from the stored name on each call, so callers get equal meta data
		// but never the same object; nothing checks that a folder of that name exists.
		return name == null ? null : new Solution(new SolutionMetaData(name));
	}
}
