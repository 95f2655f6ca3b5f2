/*
 * Loads a solution and its modules for a client from the solution's meta data.
 */
package com.pritalia.j2db.persistence;

public interface IActiveSolutionHandler
{
	/**
	 * @return the solution of the meta data first, then its modules
	 */
	Solution[] loadActiveSolutions(SolutionMetaData solutionMetaData);
}
