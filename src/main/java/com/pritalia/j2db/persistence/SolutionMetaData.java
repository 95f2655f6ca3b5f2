/*
 * Meta data naming a solution; the repository makes one for each workspace folder name.
 */
package com.pritalia.j2db.persistence;

public class SolutionMetaData extends RootObjectMetaData
{
	public SolutionMetaData(String name)
	{
		super(name);
	}
}
