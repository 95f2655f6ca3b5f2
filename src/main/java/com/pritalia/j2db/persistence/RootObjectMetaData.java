/*
 * Names a root object. Two of them are equal only when their classes match exactly and their names
 * are equal, so the name must not be null.
 */
package com.pritalia.j2db.persistence;

import java.io.Serializable;

public class RootObjectMetaData implements Serializable
{
	private final String name;

	public RootObjectMetaData(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass() && name.equals(((RootObjectMetaData)obj).name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
}
