/*
 * Answers solution loading from the runtime client's in-memory map of solutions.
 */
package com.pritalia.j2db.runtime;

import com.pritalia.j2db.persistence.IActiveSolutionHandler;
import com.pritalia.j2db.persistence.Solution;
import com.pritalia.j2db.persistence.SolutionMetaData;
import com.pritalia.j2db.server.shared.IApplicationServer;
import com.pritalia.j2db.smart.J2DBClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the solutions from the runtime's own startup file, not from the application server's repository.
 */
class ActiveSolutionHandler implements IActiveSolutionHandler
{
	final J2DBRuntimeClient runtimeClient;

	ActiveSolutionHandler(J2DBRuntimeClient runtimeClient, IApplicationServer applicationServer, J2DBClient client)
	{
		this.runtimeClient = runtimeClient;
	}

	public Solution[] loadActiveSolutions(SolutionMetaData solutionMetaData)
	{
		// The requested solution is moved to the front and the others follow in map order. For
		// example, asking for crm with a map of common and crm gives [crm, common].
		Solution solution = runtimeClient.solutions.get(solutionMetaData.getName());
		List<Solution> loaded = new ArrayList<Solution>(runtimeClient.solutions.values());
		loaded.remove(solution);
		loaded.add(0, solution);
		return loaded.toArray(new Solution[0]);
	}
}
